package renteno;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each pseudocode line as HTML, so that comparisons such as a < b stay
 * visible and the leading spaces and tabs of nested blocks keep their indent.
 */
public class HTMLRenderer extends DefaultListCellRenderer {
    
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        String line = String.valueOf(value).replace("&", "&amp;")
                .replace("<", "&lt;").replace(">", "&gt;");
        // Only the indent is made non-breaking; HTML collapses the other runs of white space.
        int indent = 0;
        while (indent < line.length() && Character.isWhitespace(line.charAt(indent))) {
            indent++;
        }
        String html = line.substring(0, indent).replace(" ", "&nbsp;")
                .replace("\t", "&nbsp;&nbsp;&nbsp;&nbsp;") + line.substring(indent);
        return super.getListCellRendererComponent(list, "<html>" + html + "</html>",
                index, isSelected, cellHasFocus);
    }
}
