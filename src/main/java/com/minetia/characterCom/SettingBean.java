/*
 * Plain holder mirroring one row of the setting table. Each field matches a column that
 * DbAdapterSet.getSetting fetches, and all are ints except last_search and shuffle_sequence, which
 * are strings.
 */
package com.minetia.characterCom;

public class SettingBean {

    /**
     * setSettingDefault does not change id, word_id or word_detail_id, unlike most of the flags
     * below.
     */
    private int id;
    private int word_id;
    private int word_detail_id;
    /** 简繁体字 */
    private int is_simp;
    /**
     * setSettingDefault resets this to 0, along with is_simp, show_cantonese, color_highlight and
     * is_ShowWhite.
     */
    private int is_tone;
    /** 句子练习时，句子正确的最后保持的次数 */
    private int last_result;
    /** 设置最大例句数 */
    private int max_loop;
    /** 是否循环 */
    private int is_loop;
    /**
     * Written through setSettingLastSearch, and setSettingDefault leaves it untouched.
     */
    private String last_search;
    /** 是否开启句子掉落状态 */
    private int auto_drop;
    /**
     * setSettingDefault sets this to 1, as it does auto_drop, is_loop and is_shuffle.
     */
    private int auto_play;
    /** 是否显示粤语 */
    private int show_cantonese;
    /**
     * setSettingDefault resets this to 0.
     */
    private int color_highlight;
    /** 例句随机标记 */
    private int is_shuffle;
    /**
     * Written through setSettingShuffleSeq. setSettingDefault does not clear it, even though it
     * sets is_shuffle back to 1.
     */
    private String shuffle_sequence;
    /**
     * Capitalised like the setting columns ShowLoop and TcScHighlight. setSettingDefault sets both
     * to 1.
     */
    private int ShowLoop;
    /** 简繁体字匹配游戏的高亮标记 */
    private int TcScHighlight;
    /** 是否启动卡片模式 */
    private int is_ShowCard;
    /** 是否匹配游戏高亮 0为黑字上高亮，1为白字上高亮 */
    private int is_ShowWhite;

    /**
     * useNum and comments are written by setSettingUseNum and setSettingComments, which take
     * strings. setSettingDefault leaves both alone.
     */
    private int useNum;
    private int comments;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWord_id() {
        return word_id;
    }

    public void setWord_id(int word_id) {
        this.word_id = word_id;
    }

    public int getWord_detail_id() {
        return word_detail_id;
    }

    public void setWord_detail_id(int word_detail_id) {
        this.word_detail_id = word_detail_id;
    }

    public int getIs_simp() {
        return is_simp;
    }

    public void setIs_simp(int is_simp) {
        this.is_simp = is_simp;
    }

    public int getIs_tone() {
        return is_tone;
    }

    public void setIs_tone(int is_tone) {
        this.is_tone = is_tone;
    }

    public int getLast_result() {
        return last_result;
    }

    public void setLast_result(int last_result) {
        this.last_result = last_result;
    }

    public int getMax_loop() {
        return max_loop;
    }

    public void setMax_loop(int max_loop) {
        this.max_loop = max_loop;
    }

    public int getIs_loop() {
        return is_loop;
    }

    public void setIs_loop(int is_loop) {
        this.is_loop = is_loop;
    }

    public String getLast_search() {
        return last_search;
    }

    public void setLast_search(String last_search) {
        this.last_search = last_search;
    }

    public int getAuto_drop() {
        return auto_drop;
    }

    public void setAuto_drop(int auto_drop) {
        this.auto_drop = auto_drop;
    }

    public int getAuto_play() {
        return auto_play;
    }

    public void setAuto_play(int auto_play) {
        this.auto_play = auto_play;
    }

    public int getShow_cantonese() {
        return show_cantonese;
    }

    public void setShow_cantonese(int show_cantonese) {
        this.show_cantonese = show_cantonese;
    }

    public int getColor_highlight() {
        return color_highlight;
    }

    public void setColor_highlight(int color_highlight) {
        this.color_highlight = color_highlight;
    }

    public int getIs_shuffle() {
        return is_shuffle;
    }

    public void setIs_shuffle(int is_shuffle) {
        this.is_shuffle = is_shuffle;
    }

    public String getShuffle_sequence() {
        return shuffle_sequence;
    }

    public void setShuffle_sequence(String shuffle_sequence) {
        this.shuffle_sequence = shuffle_sequence;
    }

    public int getShowLoop() {
        return ShowLoop;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment reaches the field
     * without this.
     */
    public void setShowLoop(int showLoop) {
        ShowLoop = showLoop;
    }

    public int getTcScHighlight() {
        return TcScHighlight;
    }

    /**
     * The same case-only difference as in setShowLoop, so no this is needed.
     */
    public void setTcScHighlight(int tcScHighlight) {
        TcScHighlight = tcScHighlight;
    }

    public int getIs_ShowCard() {
        return is_ShowCard;
    }

    public void setIs_ShowCard(int is_ShowCard) {
        this.is_ShowCard = is_ShowCard;
    }

    public int getIs_ShowWhite() {
        return is_ShowWhite;
    }

    public void setIs_ShowWhite(int is_ShowWhite) {
        this.is_ShowWhite = is_ShowWhite;
    }

    public int getUseNum() {
        return useNum;
    }

    public void setUseNum(int useNum) {
        this.useNum = useNum;
    }

    public int getComments() {
        return comments;
    }

    /**
     * Stores the value as given. The bean checks no range for this field or any other.
     */
    public void setComments(int comments) {
        this.comments = comments;
    }

}
