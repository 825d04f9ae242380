/*
 * Stand-in for the CalHTMLPane HTML renderer, which no package registry serves. It hands the
 * document to Swing's own HTML support in a read-only editor pane.
 */
package calpa.html;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class CalHTMLPane extends JComponent {

    private final JEditorPane editorPane = new JEditorPane();

    public CalHTMLPane() {
        setLayout(new BorderLayout());
        editorPane.setContentType("text/html");
        editorPane.setEditable(false);
        add(new JScrollPane(editorPane), BorderLayout.CENTER);
    }

    public void showHTMLDocument(String html) {
        // Swing's HTML kit stops at a charset declaration that differs from its own; drop it.
        editorPane.getDocument().putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        editorPane.setText(html);
        editorPane.setCaretPosition(0);
    }
}
