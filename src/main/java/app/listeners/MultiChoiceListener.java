/*
 * Records each checkbox change of a multi-choice dialog in a shared map keyed by item.
 */
package app.listeners;

import android.content.DialogInterface;

import java.util.LinkedHashMap;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final LinkedHashMap selections;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i, boolean z) {
        LinkedHashMap linkedHashMap = this.selections;
        // Checking item 0 stores qh1 = true; unchecking it later overwrites that key without
        // moving it in the map's order.
        linkedHashMap.put("qh" + (i + 1), Boolean.valueOf(z));
    }

    public MultiChoiceListener(LinkedHashMap linkedHashMap) {
        this.selections = linkedHashMap;
    }
}
