/*
 * Swing window for a single-file plain text editor, built around a text area and an Arquivo menu.
 * The controller's content is the last text loaded from or saved to disk, and every action detects
 * unsaved changes by comparing the text area against it. New, open and close all ask whether to
 * save first and go on only if the user declines or the save succeeds. Saving asks for a file only
 * while the document has no name.
 */
package gui;

import controllers.DocController;

import java.awt.EventQueue;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class TextEditor extends JFrame{

    private DocController controller;

    public TextEditor(){
        initComponents();
        controller = new DocController();
        // The controller must hold a document before any menu action, since the dirty checks read
        // its content.
        controller.criarNovo();
    }

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenu mnuArquivo;
    private javax.swing.JMenuItem mniNovo;
    private javax.swing.JMenuItem mniAbrir;
    private javax.swing.JMenuItem mniSalvar;
    private javax.swing.JMenuItem mniSair;
    private javax.swing.JSeparator separator1;
    private javax.swing.JTextArea txaMemo;

    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        txaMemo = new javax.swing.JTextArea();
        jMenuBar1 = new javax.swing.JMenuBar();
        mnuArquivo = new javax.swing.JMenu();
        mniNovo = new javax.swing.JMenuItem();
        mniAbrir = new javax.swing.JMenuItem();
        mniSalvar = new javax.swing.JMenuItem();
        separator1 = new javax.swing.JSeparator();
        mniSair = new javax.swing.JMenuItem();

        // Closing is left to verificaFechamento, which disposes the window only when nothing would
        // be lost.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Sem Título - JPad");
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                verificaFechamento(evt);
            }
        });

        txaMemo.setColumns(80);
        txaMemo.setFont(new java.awt.Font("Courier New", java.awt.Font.PLAIN, 14));
        txaMemo.setRows(30);
        jScrollPane1.setViewportView(txaMemo);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        mnuArquivo.setText("Arquivo");

        mniNovo.setText("Novo");
        mniNovo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                criarNovo(evt);
            }
        });

        mnuArquivo.add(mniNovo);

        mniAbrir.setText("Abrir...");
        mniAbrir.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                abrirDocumento(evt);
            }
        });

        mnuArquivo.add(mniAbrir);

        mniSalvar.setText("Salvar");
        mniSalvar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salvarArquivo(evt);
            }
        });

        mnuArquivo.add(mniSalvar);

        mnuArquivo.add(separator1);

        mniSair.setText("Sair");
        mniSair.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fecharJanela(evt);
            }
        });

        mnuArquivo.add(mniSair);

        jMenuBar1.add(mnuArquivo);

        setJMenuBar(jMenuBar1);

        pack();
    }

    private void verificaFechamento(java.awt.event.WindowEvent evt) {
        // Equal text means nothing changed since the last load or save, so the window closes
        // without asking.
        if (txaMemo.getText().compareTo(controller.getConteudo()) == 0) {
            this.dispose();
        } else {
            int result = JOptionPane.showConfirmDialog(this, "O arquivo foi alterado e não foi salvo. \n\nDeseja salvar as alterações?", "Confirmação", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            // Yes falls through to No only when the save succeeded; Cancel, a closed dialog or a
            // failed save leave the window open.
            switch (result) {
                case JOptionPane.YES_OPTION:
                    if(!salvarArquivo(null)){break;}
                case JOptionPane.NO_OPTION:
                    this.dispose();
                    break;
            }
        }
    }
    
    private boolean salvarArquivo(java.awt.event.ActionEvent evt) {
        String nome = controller.getNome();
        // An empty name marks a document not yet tied to a file, so the user must pick a target
        // first.
        if(nome.compareTo("") == 0){
            JFileChooser salvar = new JFileChooser();
            salvar.setFileHidingEnabled(true);
            salvar.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);
            // Only an explicit cancel aborts; the chosen absolute path becomes the document's name
            // before writing.
            if(salvar.showSaveDialog(this) == javax.swing.JFileChooser.CANCEL_OPTION){return false;}
            controller.setNome(salvar.getSelectedFile().getAbsolutePath());
        }

        // The old content is kept so a failed write can restore both name and content, leaving the
        // dirty check and the next save as they were before this attempt.
        String conteudo = controller.getConteudo();
        controller.setConteudo(txaMemo.getText());
        try {
            controller.salvarArquivo();
        } catch (IOException ex) {
            // Restoring an empty name makes the next save prompt for a file again.
            controller.setNome(nome);
            controller.setConteudo(conteudo);
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    private void abrirDocumento(java.awt.event.ActionEvent evt) {
        // Defaults to No so an unchanged document goes straight to the file chooser.
        int result = JOptionPane.NO_OPTION;
        if(txaMemo.getText().compareTo(controller.getConteudo()) != 0){
            result = JOptionPane.showConfirmDialog(this,
                    "O arquivo foi alterado e não foi salvo. \n\nDeseja salvar as alterações?",
                    "Confirmação", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        }
        switch (result) {
            case JOptionPane.YES_OPTION:
                if(!salvarArquivo(null)){break;}
            case JOptionPane.NO_OPTION:
                JFileChooser abrir = new JFileChooser();
                abrir.setFileHidingEnabled(false);
                abrir.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);
                if (abrir.showOpenDialog(this)
                        == javax.swing.JFileChooser.APPROVE_OPTION) {
                    try {
                        // On failure Documento keeps its previous path and content and the text
                        // area is not touched, so the current document stays intact.
                        controller.abrirArquivo(abrir.getSelectedFile().getAbsolutePath());
                        this.setTitle(abrir.getSelectedFile().getName() + " - JPad");
                        // The text area is filled from the controller's content, so both are equal
                        // and the new document counts as unchanged.
                        txaMemo.setText(controller.getConteudo());
                        // Puts the caret at the start of the loaded text.
                        txaMemo.setCaretPosition(0);
                    } catch (IOException ex) {
                        JOptionPane.showMessageDialog(this, ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
                    }
                }
                break;
        }
    }

    private void criarNovo(java.awt.event.ActionEvent evt) {
        int result = JOptionPane.NO_OPTION;
        if(txaMemo.getText().compareTo(controller.getConteudo()) != 0){
            result = JOptionPane.showConfirmDialog(this,
                    "O arquivo foi alterado e não foi salvo. \n\nDeseja salvar as alterações?",
                    "Confirmação", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        }
        switch (result) {
            case JOptionPane.YES_OPTION:
                if(!salvarArquivo(null)){break;}
            case JOptionPane.NO_OPTION:
                // Clearing the text and replacing the document with an unnamed empty one makes
                // both sides equal again, and the next save will prompt for a file.
                txaMemo.setText("");
                this.setTitle("Sem Título - JPad");
                controller.criarNovo();
            break;
        }
    }

    private void fecharJanela(java.awt.event.ActionEvent evt) {
        // Menu exit uses the same unsaved-change check as the window close button.
        verificaFechamento(null);
    }

    public static void main(String args[]) {
        // Builds and shows the window on the event dispatch thread, as Swing requires.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new TextEditor().setVisible(true);
            }
        });
    }
}
