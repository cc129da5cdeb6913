// Stand-in for a swipe-to-reveal list row widget's helper (com.nortator.games.sdk.commonlogin.swipereveallayout):
// keeps the open/closed state per row id so recycled rows show the state of the row they are bound to.
package com.nortator.games.sdk.commonlogin.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {
    private final Set<String> openIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();

    /** Binds the layout to id and restores that id's open/closed state. */
    public void bind(SwipeRevealLayout layout, String id) {
        layouts.values().remove(layout);
        layouts.put(id, layout);
        layout.helper = this;
        layout.boundId = id;
        layout.setOpen(openIds.contains(id), false);
    }

    /** Closes the row bound to id and remembers it closed. */
    public void closeLayout(String id) {
        openIds.remove(id);
        SwipeRevealLayout layout = layouts.get(id);
        if (layout != null) {
            layout.setOpen(false, true);
        }
    }

    void remember(String id, boolean open) {
        if (open) {
            openIds.add(id);
        } else {
            openIds.remove(id);
        }
    }
}
