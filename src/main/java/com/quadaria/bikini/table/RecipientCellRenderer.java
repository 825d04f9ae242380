/*
 * Renders a recipient column cell as an opaque label showing one address, with an HTML tooltip
 * that numbers every recipient. parseRecipients turns the comma-separated value into a two-slot
 * list: slot 0 holds the address array from TooltipLabelRenderer.splitTooltip and slot 1 the
 * tooltip string. renderRecipients reads both slots back. A null value, or one with no tokens,
 * keeps the "No Recipients" defaults.
 */
package com.quadaria.bikini.table;

import com.quadaria.bikini.ui.Fonts;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class RecipientCellRenderer implements TableCellRenderer {
    private TableCellRenderer delegate;
    private JLabel label;

    public RecipientCellRenderer(TableCellRenderer delegate) {
        this.delegate = delegate;

        if (this.delegate == null) {
            this.delegate = new DefaultTableCellRenderer();
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocus, int row, int col) {
        renderRecipients(delegate.getTableCellRendererComponent(table, value, isSelected, isFocus, row, col), value, isSelected);
        return label;
    }

    private void renderRecipients(Component c, Object value, boolean isSelected) {
        List params = parseRecipients(value);
        String[] recipients = (String[]) params.get(0);

        // Only the first element of the slot 0 array is shown.
        label = new JLabel(recipients[0]);
        label.setFont(c.getFont());
        label.setOpaque(true);
        label.setBackground(c.getBackground());

        // Under the "native" Fonts setting selected rows get white text; otherwise the label keeps
        // its default foreground.
        if (isSelected) {
            if ("native".equalsIgnoreCase(Fonts.getCurrentValue())) {
                label.setForeground(Color.white);
            }
        }

        String tip = (String) params.get(1);

        if (null != tip && tip.length() > 0) {
            label.setToolTipText(tip);
        }
    }

    private List parseRecipients(Object value) {
        List params = new ArrayList(2);
        String text, tip;
        String[] addresses = null;

        text = tip = null;
        // Defaults go in first so callers can always read both slots by index, even when value is
        // null.
        params.add(0, new String[]{"No Recipients"});
        params.add(1, "No Recipients");

        if (null != value) {
            // StringTokenizer skips empty tokens, so a value such as ",," yields none and the
            // defaults stay.
            StringTokenizer toke = new StringTokenizer((String) value, ",");

            if (toke.hasMoreTokens()) {
                String s = toke.nextToken();

                // The first comma token is split again by TooltipLabelRenderer; the tooltip is
                // always built from the whole value.
                addresses = TooltipLabelRenderer.splitTooltip(s);

                tip = buildRecipientTooltip(value);


                params.set(0, addresses);
                params.set(1, tip);
            }
        }

        return params;
    }

    /**
     * Numbers each comma-separated recipient, so "a@x,b@y" becomes <html>1. a@x<br>2. b@y</html>.
     * The "No Recipients" branch is not reached from parseRecipients, which calls this only when a
     * token exists.
     */
    private String buildRecipientTooltip(Object value) {
        StringBuffer tipBuff = null;

        if (value != null) {
            tipBuff = new StringBuffer(192);
            tipBuff.append("<html>");

            int i = 1;
            StringTokenizer toke = new StringTokenizer((String) value, ",");

            if (toke.countTokens() < 1) {
                tipBuff.append("No Recipients");
            } else {
                while (toke.hasMoreTokens()) {
                    String recipient = toke.nextToken();

                    if (i > 1) {
                        tipBuff.append("<br>");
                    }

                    tipBuff.append(i + ". " + recipient);
                    i++;
                }
            }

            tipBuff.append("</html>");
        }

        return tipBuff.toString();
    }
}
