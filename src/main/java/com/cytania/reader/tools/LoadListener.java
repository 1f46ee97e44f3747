package com.cytania.reader.tools;

import com.cytania.java.event.VEvent;
import com.cytania.java.event.VEventListener;

public abstract class LoadListener extends VEventListener {

    public LoadListener() {
        super(LoadEvent.class);
    }

    public LoadListener(int eventFlag) {
        super(LoadEvent.class, eventFlag);
    }

    @Override
    protected void call(VEvent evt) {
        LoadEvent event = (LoadEvent) evt;
        if (event.eventType == LoadEvent.ETYPE_PIXELS) {
            loading(event);
        } else {
            status(event);
        }
    }

    /**
     * Called when some pixels are available
     *
     * @param event
     */
    public abstract void loading(LoadEvent event);

    /**
     * Called when some other event happens
     *
     * @param event
     */
    public abstract void status(LoadEvent event);

}
