/*
 * Keeps one text document as a directory prefix, a file name and its content, and reads or writes
 * that content on disk. The two path parts are joined by plain concatenation, so the prefix keeps
 * its trailing backslash, and load(String) restores the old path when reading fails.
 */
package business;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Documento {
    
    private String caminho;
    private String nomeArquivo;
    private String conteudo = "";

    public Documento() {
        this.caminho = "";
        this.nomeArquivo = "";
    }
    
    public Documento(String fName) {
        splitPath(fName);
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public void setNomeArquivo(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
    }

    public String getConteudo() {
        return conteudo;
    }

    public void setConteudo(String conteudo) {
        this.conteudo = conteudo;
    }
    
    public void load() throws IOException, FileNotFoundException {
        BufferedReader arq = null;
        try {
            arq = new BufferedReader(new FileReader(caminho + nomeArquivo));
            StringBuffer sb = new StringBuffer();
            String linha = arq.readLine();
            while (linha != null) {            
                sb.append(linha + "\r\n");
                linha = arq.readLine();
            }
            // Every line was given a CRLF ending, and stripTrailing drops the last one together
            // with any trailing blank lines and spaces: lines "ab" and "" become "ab" plus two
            // CRLFs, then just "ab".
            conteudo = sb.toString().stripTrailing();
        } catch (FileNotFoundException ex) {
            // The underlying exceptions are replaced by ones carrying a user-facing message, which
            // the editor shows as is.
            throw(new FileNotFoundException("Caminho ou nome de arquivo inválido."));
        } catch (IOException ex) {
            throw(new IOException("Erro de I/O ao abrir o arquivo."));
        } finally {
            if (arq != null) {
                arq.close();
            }
        }
    }

    public void load(String fName) throws IOException, FileNotFoundException {
            // Captured before splitPath overwrites the parts, so a failed load can put them back.
            String anterior = caminho + nomeArquivo;
            splitPath(fName);
            try {
                load();
            } catch (IOException ex) {
                splitPath(anterior);
                throw ex;
            }
    }
    
    private void splitPath(String fName){
        // With no backslash, lastIndexOf gives -1 and pos is 0, so the prefix is empty and the
        // whole string is the name; for "C:\d\a.txt" pos is 5, giving "C:\d\" and "a.txt".
        int pos = fName.lastIndexOf("\\") + 1;
        caminho = fName.substring(0, pos);
        nomeArquivo = fName.substring(pos,fName.length());
    }
    
    public void save() throws IOException {
        BufferedWriter arq = null;
        try {
            // FileWriter replaces the file's contents with conteudo exactly as held, with no line
            // endings added.
            arq = new BufferedWriter(new FileWriter(caminho + nomeArquivo));
            arq.write(conteudo);
        } catch (IOException ex) {
            throw(new IOException("Erro de I/O ao salvar o arquivo."));            
        } finally { 
            if (arq != null) {
                arq.flush(); 
                arq.close(); 
            }
        }
    }

    public String getCaminho() {
        return caminho;
    }

    public void setCaminho(String caminho) {
        this.caminho = caminho;
    }
}
