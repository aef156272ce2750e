/*
 * Thin layer between the window and one current Documento, forwarding name, content, load and save
 * calls to it. The document exists only after criarNovo or abrirArquivo(String) has run, and the
 * other methods assume it is set.
 */
package controllers;

import business.Documento;

import java.io.FileNotFoundException;
import java.io.IOException;

public class DocController {

    private Documento docAtual;

    public String getNome() {
        return docAtual.getCaminho() + docAtual.getNomeArquivo();
    }

    public void setNome(String nome) {
        // Splits at the last backslash the same way Documento does, so a name taken from getNome
        // round-trips unchanged, and an empty name clears both parts.
        int pos = nome.lastIndexOf("\\") + 1;
        String caminho = nome.substring(0, pos);
        String nomeArq = nome.substring(pos, nome.length());
        docAtual.setCaminho(caminho);
        docAtual.setNomeArquivo(nomeArq);
    }

    public String getConteudo() {
        return docAtual.getConteudo();
    }

    public void setConteudo(String conteudo) {
        docAtual.setConteudo(conteudo);
    }

    public void abrirArquivo(String fName) throws IOException, FileNotFoundException {
        if (docAtual == null) {
            criarNovo();
        }
        docAtual.load(fName);
    }

    public void abrirArquivo() throws IOException, FileNotFoundException, NullPointerException {
        try {
            docAtual.load();
        } catch (NullPointerException e) {
            throw e;
        }
    }

    public void salvarArquivo() throws IOException {
        docAtual.save();
    }
    
    public void criarNovo() {
        docAtual = new Documento();
    }
}
