/*
 * Lists what a poster view reads from a video item; VideoJson supplies these values from its
 * server fields.
 */
package cn.solvafen.assistant.searchlib.model.bean.ServerData;

import android.text.Spannable;

public interface VideoPoster {
    String getMainText();
    String getScoreText();
    Spannable getSubText();
    int getIconType();
    boolean isVip();
    String getPosterUrl();
    boolean isFullPlayImmediately();
}
