/*
 * Plays 16-bit PCM audio through two streaming AudioTracks, one panned fully left and one fully
 * right, both started in the constructor so samples can be pushed at any time. play(path) streams
 * a file on a background thread into the left track only, and a volatile flag makes a call while a
 * file is still streaming do nothing. writeLeft and writeRight push caller buffers straight to
 * either track, and release stops and frees both.
 */
package cn.solvafen.assistant.asrlib.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PcmPlayer {

    private AudioTrack playerLeft;
    private AudioTrack playerRight;
    /**
     * Minimum streaming buffer for the chosen rate and channel layout; it is both each track's
     * buffer size and the chunk size play reads from the file.
     */
    private int audioBufSize;
    /**
     * Volatile because the background thread clears it while callers of play read it.
     */
    private volatile boolean isPlaying = false;

    public PcmPlayer(int samplingRate, final boolean isStereo) {
        audioBufSize = AudioTrack.getMinBufferSize(samplingRate,
                isStereo ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        playerLeft = new AudioTrack(AudioManager.STREAM_MUSIC, samplingRate,
                isStereo ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                audioBufSize, AudioTrack.MODE_STREAM);

        playerRight = new AudioTrack(AudioManager.STREAM_MUSIC, samplingRate,
                isStereo ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                audioBufSize, AudioTrack.MODE_STREAM);

        // Full gain on the left and zero on the right, so this track is heard only on the left
        // even when configured as stereo; the right track mirrors this.
        playerLeft.setStereoVolume(1.0f, 0.0f);

        playerRight.setStereoVolume(0.0f, 1.0f);

        // Both tracks start at once; in stream mode, data written later plays as it arrives.
        playerLeft.play();
        playerRight.play();
    }

    public void play(final String pcmFilePath) {
        if (!isPlaying) {
            isPlaying = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileInputStream inputStream = new FileInputStream(pcmFilePath);
                        while (true) {
                            byte[] buf = new byte[audioBufSize];
                            // Returns up to audioBufSize bytes, possibly fewer on the last chunk,
                            // and -1 at end of file, which ends the loop.
                            int size = inputStream.read(buf, 0, audioBufSize);
                            if (size <= 0) {
                                break;
                            }
                            // Writes only the bytes actually read, so a short final chunk adds no
                            // stale data.
                            playerLeft.write(buf, 0, size);
                        }
                        inputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Cleared on every exit from the try, including after an exception, so play
                    // can be started again.
                    isPlaying = false;
                }
            }).start();
        }
    }

    public void release() {
        playerLeft.stop();
        playerLeft.release();
        playerRight.stop();
        playerRight.release();
    }

    public void writeLeft(byte[] buf, int offsetInBytes, int sizeInBytes) {
        playerLeft.write(buf, offsetInBytes, sizeInBytes);
    }

    public void writeLeft(short[] buf, int offsetInShorts, int sizeInShorts) {
        playerLeft.write(buf, offsetInShorts, sizeInShorts);
    }

    public void writeRight(byte[] buf, int offsetInBytes, int sizeInBytes) {
        playerRight.write(buf, offsetInBytes, sizeInBytes);
    }

    public void writeRight(short[] buf, int offsetInShorts, int sizeInShorts) {
        playerRight.write(buf, offsetInShorts, sizeInShorts);
    }

}
