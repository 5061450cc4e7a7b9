/*
 * Holds one question's results from a game between the user and a friend: the game id, the game
 * type, each side's score and time, and the question number, all as strings. Every field is final
 * and set once by the constructor. The class is Serializable, so a list of these can travel in an
 * Intent extra to SingleGameResultsActivity, whose adapter reads them through the getters.
 */
package com.veldeto.mathiac;

import java.io.Serializable;

public class SingleGameResults extends MainActivity implements Serializable {

    private final String mGameId;
    private final String mGameType;
    private final String mQuestionScoreUser;
    private final String mQuestionScoreFriend;
    private final String mQuestionTimeUser;
    private final String mQuestionTimeFriend;
    private final String mGameQuestionNumber;


    public SingleGameResults(String gameId, String gameType, String questionScoreUser, String questionScoreFriend, String questionTimeUser, String questionTimeFriend, String questionNumber) {
        mGameId = gameId;
        mGameType = gameType;
        mQuestionScoreUser = questionScoreUser;
        mQuestionScoreFriend = questionScoreFriend;
        mQuestionTimeUser = questionTimeUser;
        mQuestionTimeFriend = questionTimeFriend;
        mGameQuestionNumber = questionNumber;

    }

    public String getGameId() {
        return mGameId;
    }

    public String getGameType() {
        return mGameType;
    }

    public String getQuestionScoreUser() {
        return mQuestionScoreUser;
    }

    public String getQuestionScoreFriend() {
        return mQuestionScoreFriend;
    }

    public String getQuestionTimeUser() {
        return mQuestionTimeUser;
    }

    public String getQuestionTimeFriend() {
        return mQuestionTimeFriend;
    }

    public String getGameQuestionNumber() {
        return mGameQuestionNumber;
    }


}
