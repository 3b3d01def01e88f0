package com.eltarix.widgets.uucloud.service;

/**
 * Runs after a replay's seek to the start: a player that stopped at the end is started again.
 */
class MusicCheckTask implements Runnable {

	final MusicService service;

	MusicCheckTask(MusicService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Only a stopped player is restarted, so a replay that already began is not started twice.
		if (!service.getPlayer().isPlaying()) {
			service.getPlayer().start2();
		}
	}
}
