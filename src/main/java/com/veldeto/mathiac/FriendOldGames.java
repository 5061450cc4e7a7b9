/*
 * Holds one past game against a friend, with the id, question numbers, type and both scores stored
 * as strings. The constructor also builds a combined score string from the two scores. Each field
 * can be set through a setter or directly, since all of them are public.
 */
package com.veldeto.mathiac;

import java.io.Serializable;

public class FriendOldGames implements Serializable {

    public String mGameID;
    public String mQuestionNumbers;
    public String mGameType;
    public String mGameScore;
    public String mUserScore;
    public String mFriendScore;

    public FriendOldGames(String id, String questionNumbers,
                          String gameType, String userScore,
                          String friendScore) {
        this.mGameID = id;
        this.mQuestionNumbers = questionNumbers;
        this.mGameType = gameType;
        // For example, userScore "3" and friendScore "5" give "3 - 5". The score setters never
        // rebuild mGameScore.
        this.mGameScore = userScore + " - " + friendScore;
        this.mUserScore = userScore;
        this.mFriendScore = friendScore;
    }

    public String getGameID() {
        return mGameID;
    }

    public void setGameID(String mGameID) {
        this.mGameID = mGameID;
    }

    public String getQuestionNumbers() {
        return mQuestionNumbers;
    }

    public void setQuestionNumbers(String mQuestionNumbers) {
        this.mQuestionNumbers = mQuestionNumbers;
    }

    public String getGameType() {
        return mGameType;
    }

    public void setGameType(String mGameType) {
        this.mGameType = mGameType;
    }

    public String getGameScore() {
        return mGameScore;
    }

    /**
     * Replaces the combined score string as given; it is not checked against mUserScore or
     * mFriendScore.
     */
    public void setGameScore(String mGameScore) {
        this.mGameScore = mGameScore;
    }

    public String getUserScore() {
        return mUserScore;
    }

    /**
     * Changes only the stored user score; getGameScore keeps returning whatever combined string it
     * last held.
     */
    public void setUserScore(String userScore) {
        this.mUserScore = userScore;
    }

    public String getFriendScore() {
        return mFriendScore;
    }

    public void setFriendScore(String friendScore) {
        this.mFriendScore = friendScore;
    }
}
