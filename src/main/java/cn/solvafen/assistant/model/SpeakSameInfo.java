package cn.solvafen.assistant.model;

/**
 * 同音字纠正：等待用户选择的候选词
 */
public class SpeakSameInfo {

    /**
     * Candidate words, offered to the user as a numbered list starting at 1.
     */
    private String[] speaksame;
    /**
     * An earlier sentence that contains keyword.
     */
    private String lastText;
    /**
     * The word in lastText that the chosen candidate replaces.
     */
    private String keyword;

    public SpeakSameInfo(String[] speaksame, String lastText, String keyword) {
        this.speaksame = speaksame;
        this.lastText = lastText;
        this.keyword = keyword;
    }

    public String[] getSpeaksame() {
        return speaksame;
    }

    public String getLastText() {
        return lastText;
    }

    public String getKeyword() {
        return keyword;
    }
}
