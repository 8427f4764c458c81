/*
 * Stand-in for com.nokia.mid.sound.Sound, Nokia's device sound API, which no registry serves.
 * It holds only the members the game calls and plays nothing: getState reports what play and
 * stop left.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private int state = SOUND_STOPPED;

    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public int getState() {
        return state;
    }

    public void setGain(int gain) {
    }
}
