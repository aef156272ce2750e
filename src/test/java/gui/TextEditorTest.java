/*
 * Drives the Swing TextEditor through its File menu and its prompts, doing all component access on
 * the event dispatch thread. Menu items are clicked through a queued event, so the test thread
 * stays free while a modal dialog is open. The test thread then polls for the showing dialog,
 * answers it or picks a file, and checks the text, the title, the files on disk and whether the
 * window still exists. All windows are disposed after each test.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextEditorTest {

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    /**
     * Both fields are set on the dispatch thread by abrirEditor, so any test that uses them must
     * call it first.
     */
    private TextEditor editor;
    private JTextArea txaMemo;

    /**
     * Builds and shows the editor on the dispatch thread and keeps its first JTextArea, found
     * depth-first, as the memo used by digitar and the text assertions.
     */
    private void abrirEditor() throws Exception {
        EventQueue.invokeAndWait(() -> {
            editor = new TextEditor();
            editor.setVisible(true);
            txaMemo = achar(editor, JTextArea.class);
        });
    }

    /**
     * Disposes every window, including dialogs a failed test left open, so none of them turns up
     * in the next test's dialog searches.
     */
    @After
    public void fechar() throws Exception {
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    // clica no item do menu "Arquivo" sem esperar: o item pode abrir um diálogo modal
    private void clicar(int item) {
        EventQueue.invokeLater(() -> editor.getJMenuBar().getMenu(0).getItem(item).doClick());
    }

    /**
     * Runs the callable on the dispatch thread, blocks until it ends and returns its result. An
     * exception it throws comes back from get wrapped in ExecutionException.
     */
    private static <T> T naFila(Callable<T> c) throws Exception {
        FutureTask<T> tarefa = new FutureTask<>(c);
        EventQueue.invokeAndWait(tarefa);
        return tarefa.get();
    }

    private void digitar(String texto) throws Exception {
        naFila(() -> { txaMemo.setText(texto); return null; });
    }

    /**
     * Searches depth-first in component order and returns the first match, a matching container
     * before its children, or null when nothing matches.
     */
    private static <T> T achar(Container c, Class<T> tipo) {
        for (Component filho : c.getComponents()) {
            T t = tipo.isInstance(filho) ? tipo.cast(filho)
                    : filho instanceof Container ? achar((Container) filho, tipo) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Polls every 20 ms for up to 30 s, treating null and Boolean.FALSE as "not yet", so it serves
     * both lookups and boolean conditions. An exception from the callable is not caught and ends
     * the wait at once.
     */
    private static <T> T esperar(Callable<T> c) throws Exception {
        long fim = System.currentTimeMillis() + 30000;
        for (T t = c.call(); ; t = c.call()) {
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            assertTrue("tempo esgotado", System.currentTimeMillis() < fim);
            Thread.sleep(20);
        }
    }

    /**
     * Waits for a showing JDialog that holds a component of the given type. Each search runs on
     * the dispatch thread, and the sleep between tries runs on the test thread.
     */
    private static <T> T dialogo(Class<T> tipo) throws Exception {
        return esperar(() -> naFila(() -> Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof JDialog && w.isShowing())
                .map(w -> achar(w, tipo)).filter(Objects::nonNull).findFirst().orElse(null)));
    }

    /**
     * Setting the value closes the pane's dialog, and the modal call that showed it returns that
     * option.
     */
    private void responder(int opcao) throws Exception {
        JOptionPane pane = dialogo(JOptionPane.class);
        naFila(() -> { pane.setValue(opcao); return null; });
    }

    /**
     * Selecting and then approving closes the chooser as if a user had picked the file.
     */
    private void escolher(File arquivo) throws Exception {
        JFileChooser chooser = dialogo(JFileChooser.class);
        naFila(() -> { chooser.setSelectedFile(arquivo); chooser.approveSelection(); return null; });
    }

    private void cancelar() throws Exception {
        JFileChooser chooser = dialogo(JFileChooser.class);
        naFila(() -> { chooser.cancelSelection(); return null; });
    }

    /**
     * Opens the new file through item 1 with no confirmation answered, so the editor must not
     * prompt about unsaved changes at that point.
     */
    private void abrir(String nome, String conteudo) throws Exception {
        File arquivo = pasta.newFile(nome);
        Files.writeString(arquivo.toPath(), conteudo);
        clicar(1);
        escolher(arquivo);
    }

    @Test
    public void mainMostraJanelaSemTitulo() throws Exception {
        // The window may show up later than main returns, so its presence and untitled title are
        // polled for.
        TextEditor.main(null);
        esperar(() -> naFila(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof TextEditor
                && w.isShowing() && ((TextEditor) w).getTitle().equals("Sem Título - JPad"))));
    }

    @Test
    public void salvarPedeNomeSoNaPrimeiraVez() throws Exception {
        abrirEditor();
        File arquivo = new File(pasta.getRoot(), "nota.txt");
        digitar("primeira");
        clicar(2);
        escolher(arquivo);
        // Reading through the queue makes the read run after the save started by approveSelection
        // has finished on the dispatch thread.
        assertEquals("primeira", naFila(() -> Files.readString(arquivo.toPath())));
        digitar("segunda");
        // The second save already has a file name, so no chooser appears. The write is polled for
        // because clicar does not wait.
        clicar(2);
        esperar(() -> Files.readString(arquivo.toPath()).equals("segunda"));
    }

    @Test
    public void abrirMostraArquivoOuMantemTexto() throws Exception {
        abrirEditor();
        // Sim, mas o salvar foi cancelado: não abre outro arquivo
        digitar("alterado");
        clicar(1);
        responder(JOptionPane.YES_OPTION);
        cancelar();
        // No dialog is showing after the cancelled save, so the open chooser never appeared.
        assertFalse(naFila(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing())));

        // Emptying the text lets abrir reach the chooser without a save prompt.
        digitar("");
        abrir("linhas.txt", "  um\ndois\n\n");
        // Leading spaces are kept, lines are joined with \r\n and the trailing empty lines are
        // dropped.
        assertEquals("  um\r\ndois", naFila(txaMemo::getText));
        assertEquals("linhas.txt - JPad", editor.getTitle());

        clicar(1);
        // A missing file brings up a message answered with OK, and the text and title stay those
        // of linhas.txt.
        escolher(new File(pasta.getRoot(), "nao-existe.txt"));
        responder(JOptionPane.OK_OPTION);
        assertEquals("  um\r\ndois", naFila(txaMemo::getText));
        assertEquals("linhas.txt - JPad", editor.getTitle());
    }

    @Test
    public void novoPerguntaAntesDeLimpar() throws Exception {
        abrirEditor();
        abrir("a.txt", "texto");
        digitar("alterado");
        clicar(0);
        // Cancel leaves both the text and the title unchanged.
        responder(JOptionPane.CANCEL_OPTION);
        assertEquals("alterado", naFila(txaMemo::getText));
        assertEquals("a.txt - JPad", editor.getTitle());

        clicar(0);
        // No discards the changes, giving empty text and the untitled title.
        responder(JOptionPane.NO_OPTION);
        assertEquals("", naFila(txaMemo::getText));
        assertEquals("Sem Título - JPad", editor.getTitle());

        digitar("alterado");
        clicar(0);
        responder(JOptionPane.YES_OPTION);
        // Cancelling the chooser after Yes stops New, so the text survives.
        cancelar();
        assertEquals("alterado", naFila(txaMemo::getText));
    }

    @Test
    public void sairSemAlteracoesFechaLogo() throws Exception {
        abrirEditor();
        // With no changes, item 4 disposes the window without asking, after which isDisplayable is
        // false.
        clicar(4);
        esperar(() -> !editor.isDisplayable());
    }

    @Test
    public void fecharComAlteracoesPergunta() throws Exception {
        abrirEditor();
        File arquivo = new File(pasta.getRoot(), "salvo.txt");
        digitar("nao salvo");
        // One closing event is dispatched four times. invokeLater is used because the handler
        // shows modal dialogs.
        WindowEvent fechamento = new WindowEvent(editor, WindowEvent.WINDOW_CLOSING);
        EventQueue.invokeLater(() -> editor.dispatchEvent(fechamento));
        responder(JOptionPane.CANCEL_OPTION);
        assertTrue(naFila(editor::isDisplayable));

        EventQueue.invokeLater(() -> editor.dispatchEvent(fechamento));
        responder(JOptionPane.YES_OPTION);
        cancelar();
        assertTrue(naFila(editor::isDisplayable));

        // falha ao salvar: avisa, não fecha e pede o nome outra vez
        EventQueue.invokeLater(() -> editor.dispatchEvent(fechamento));
        responder(JOptionPane.YES_OPTION);
        // The nao-ha folder was never created, so writing there fails.
        escolher(new File(pasta.getRoot(), "nao-ha/salvo.txt"));
        responder(JOptionPane.OK_OPTION);
        assertTrue(naFila(editor::isDisplayable));

        EventQueue.invokeLater(() -> editor.dispatchEvent(fechamento));
        responder(JOptionPane.YES_OPTION);
        escolher(arquivo);
        // A successful save lets the close proceed, so the window is disposed and the file holds
        // the typed text.
        assertFalse(naFila(editor::isDisplayable));
        assertEquals("nao salvo", Files.readString(arquivo.toPath()));
    }
}
