/*
 * Tests for DocController. Opening a missing file must throw FileNotFoundException with a fixed
 * message and leave the name empty. Calling abrirArquivo again with no argument must reread the
 * current file from disk.
 */
package controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocControllerTest {

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    @Test
    public void arquivoInexistenteDaErro() {
        DocController controller = new DocController();
        String nome = new File(pasta.getRoot(), "nao-existe.txt").getAbsolutePath();
        FileNotFoundException e = assertThrows(FileNotFoundException.class, () -> controller.abrirArquivo(nome));
        assertEquals("Caminho ou nome de arquivo inválido.", e.getMessage());
        // A failed open leaves the name as "", not the missing path.
        assertEquals("", controller.getNome());
    }

    @Test
    public void abrirDeNovoReleArquivoAtual() throws Exception {
        File arquivo = pasta.newFile("doc.txt");
        Files.writeString(arquivo.toPath(), "antes");
        DocController controller = new DocController();
        controller.abrirArquivo(arquivo.getAbsolutePath());
        // The file changes on disk after the first open. The no-argument call must read that same
        // path again, and the trailing newline written here must not appear in the content.
        Files.writeString(arquivo.toPath(), "depois\n");
        controller.abrirArquivo();
        assertEquals("depois", controller.getConteudo());
    }
}
