/*
 * Holds one row of the current games list as a value object: the constructor stores its thirteen
 * arguments in final fields and the getters return them unchanged. CurrentGamesAdapter reads the
 * two image fields as drawable resource ids and the strings as row text.
 */
package com.veldeto.mathiac;

import java.io.Serializable;
import java.util.Map;

public class CurrentGames implements Serializable {

    private final String mGameId;
    private final String mGameSource;
    private final int mImageSituation;
    private final int mImagePlay;
    private final String mUserName;
    private final String mGameType;
    private final String mDifficultyLevel;
    private final String mQuestionNumber;
    /**
     * The map reference is stored as passed, so later changes to the caller's map show through
     * getQuestions.
     */
    private final Map<Integer, Map<String, Integer>> mQuestions;
    private final Boolean mIsPairedGame;
    private final String mHostUserId;
    private final String mHostUserName;
    private final Boolean mIsInviteGame;

    public CurrentGames(String gameId ,String hostUserId, String hostUserName, Boolean isInviteGame, Boolean isPairedGame,
                        String gameSource, String userName, String gameType, String difficultyLevel,
                        String questionNumber, Map<Integer, Map<String, Integer>> questions,
                        Integer imageSituation, Integer imagePlay) {

        mGameId = gameId;
        mHostUserId = hostUserId;
        mHostUserName = hostUserName;
        mIsPairedGame = isPairedGame;
        mIsInviteGame = isInviteGame;
        mGameSource = gameSource;
        // The Integer arguments are unboxed into int fields, so a null imageSituation or imagePlay
        // throws NullPointerException here.
        mImageSituation = imageSituation;
        mImagePlay = imagePlay;
        mUserName = userName;
        mGameType = gameType;
        mDifficultyLevel = difficultyLevel;
        mQuestionNumber = questionNumber;
        mQuestions = questions;
    }

    public String getGameId() { return mGameId; }

    public Boolean getIsPairedGame() { return mIsPairedGame; }

    public String getGameSource() { return mGameSource; }

    public int getImageSituation() {
        return mImageSituation;
    }

    public int getImagePlay() {
        return mImagePlay;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getGameType() {
        return mGameType;
    }

    public String getDifficultyLevel() {
        return mDifficultyLevel;
    }

    public String getQuestionNumber() {
        return mQuestionNumber;
    }

    public Map<Integer, Map<String, Integer>> getQuestions() { return mQuestions; }

    /**
     * Unboxes mIsInviteGame, so a game built with a null isInviteGame throws when this getter is
     * called.
     */
    public boolean getIsInviteGame(){
        return mIsInviteGame;
    }

    public String getHostUserId(){
        return mHostUserId;
    }

    public String getHostUserName(){
        return mHostUserName;
    }
}
