/*
 * Counts what rules did during a run. tally reads a matched rule's action rows and counts move and
 * copy actions whose target is a Folder, both in totals and per destination folder name. summarize
 * turns those counts into a text report.
 */
package com.quadaria.bikini.rules;

import com.quadaria.bikini.folders.Folder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class RuleReport {

    // Attributes
    private int moveCount;
    private int copyCount;
    private int skipCount;
    private int errorCount;

    private int ignoredCount;

    private HashMap movedByFolder;
    private HashMap copiedByFolder;

    public RuleReport() {
        // Initialize counters
        this.moveCount = 0;
        this.copyCount = 0;
        this.skipCount = 0;
        this.errorCount = 0;
        this.ignoredCount = 0;
        this.movedByFolder = new HashMap();
        this.copiedByFolder = new HashMap();
    }

    /**
     * Rows come from actionRows, so index 0 is the position, 1 the action type text and 2 its
     * target. Only a Folder target with type "move to" or "copy to" is counted; other actions,
     * such as deletes, add nothing.
     */
    public void tally(MailRule rule) {

        Vector actions = rule.actionRows();
        String actionType;
        Object target;
        Folder destinationFolder;

        for (int n = 0, count = actions.size(); n < count; n++) {

            Vector action = (Vector) actions.get(n);
            actionType = (String) action.get(1);
            target = action.get(2);

            if (target instanceof Folder) {
                destinationFolder = (Folder) target;
                if ("move to".equals(actionType)) {
                    increment(movedByFolder, destinationFolder);
                    this.moveCount++;
                } else if ("copy to".equals(actionType)) {
                    increment(copiedByFolder, destinationFolder);
                    this.copyCount++;
                }
            }
        }
    }

    /**
     * Keys by folder name, so two folders with the same name share one count; the first hit stores
     * 1, and each later one replaces it with one more.
     */
    private void increment(HashMap log, Folder folder) {
        String folderName = folder.getName();
        if (log.containsKey(folderName) == true) {
            int count = ((Integer) log.get(folderName)).intValue();
            log.put(folderName, new Integer(++count));
        } else {
            log.put(folderName, new Integer(1));
        }
    }

    /**
     * Per-folder lines follow HashMap order, which is not fixed. With 2 moved to one folder and 1
     * copied to another, the last line reads "3 total"; with no counts it reads "no rules
     * activated".
     */
    public String summarize() {

        StringBuffer summary = new StringBuffer(117);

        summary.append("  Mail Rules completed successfully\n")
                .append("-------------------------------------\n");

        String folder = null;
        int count;
        // Print out count of moved emails by folder
        for (Iterator itr = this.movedByFolder.keySet().iterator(); itr.hasNext(); ) {
            folder = (String) itr.next();
            count = ((Integer) this.movedByFolder.get(folder)).intValue();
            summary.append(String.valueOf(count)).append(" moved to ").append(folder).append("\n");
        }

        // Print out count of copied emails by folder
        for (Iterator itr = this.copiedByFolder.keySet().iterator(); itr.hasNext(); ) {
            folder = (String) itr.next();
            count = ((Integer) this.copiedByFolder.get(folder)).intValue();
            summary.append(String.valueOf(count)).append(" copied to ").append(folder).append("\n");
        }
        if (this.moveCount + this.copyCount < 1) {
            summary.append("no rules activated");
        } else {
            summary.append(String.valueOf(this.moveCount + this.copyCount)).append(" total");
        }

        return summary.toString();
    }
}
