package com.cytania.reader.tiles;

class EmptyTask implements Runnable {
    private final ViewerTileListener listener;

    EmptyTask(ViewerTileListener l_) {
	listener = l_;
    }

    public void run() {
    }
}
