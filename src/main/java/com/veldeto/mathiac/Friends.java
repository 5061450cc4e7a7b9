/*
 * Serializable value object for one friend and the record of games played with them, so it can
 * travel between screens inside Intent extras.
 */
package com.veldeto.mathiac;

import java.io.Serializable;
import java.util.ArrayList;

public class Friends implements Serializable {
    public String mFriendUserID;
    public String mFriendUserName;
    public String mTotalPlayedGameNumber;
    public String mUserWonGameNumber;
    public String mFriendWonGameNumber;
    /**
     * Set once in the constructor as the user's wins, " - ", then the friend's wins; "3" and "2"
     * give "3 - 2". The setters for the win counts do not refresh it, so setGeneralScore must be
     * called after changing them.
     */
    public String mGeneralScore;
    /**
     * Ids of finished games, used by FriendsActivity as child keys under Games/FinishedGames.
     */
    public ArrayList<String> mPlayedGameIds;
    /**
     * The constructor does not set it, so it stays null until setImagePlayAgain is called.
     */
    public String mImagePlayAgain;


    //Constructure
    public Friends(String mFriendUserID, String mFriendUserName, String mTotalPlayedGameNumber,String mUserWonGameNumber, String mFriendWonGameNumber, ArrayList<String> mPlayedGameIds) {

        this.mFriendUserID = mFriendUserID;
        this.mFriendUserName = mFriendUserName;
        this.mTotalPlayedGameNumber = mTotalPlayedGameNumber;
        this.mUserWonGameNumber = mUserWonGameNumber;
        this.mFriendWonGameNumber = mFriendWonGameNumber;
        this.mPlayedGameIds = mPlayedGameIds;
        this.mGeneralScore = mUserWonGameNumber + " - " + mFriendWonGameNumber;

    }





    public String getFriendUserID() {
        return mFriendUserID;
    }

    public void setFriendUserID(String mFriendUserID) {
        this.mFriendUserID = mFriendUserID;
    }

    public String getFriendUserName() {
        return mFriendUserName;
    }

    public void setFriendUserName(String mFriendUserName) {
        this.mFriendUserName = mFriendUserName;
    }

    public String getTotalPlayedGameNumber() {
        return mTotalPlayedGameNumber;
    }

    public void setTotalPlayedGameNumber(String mTotalPlayedGameNumber) {
        this.mTotalPlayedGameNumber = mTotalPlayedGameNumber;
    }

    public String getGeneralScore() {
        return mGeneralScore;
    }

    public void setGeneralScore(String mGeneralScore) {
        this.mGeneralScore = mGeneralScore;
    }

    public String getUserWonGameNumber() {
        return mUserWonGameNumber;
    }

    public void setUserWonGameNumber(String mUserWonGameNumber) {
        this.mUserWonGameNumber = mUserWonGameNumber;
    }

    public String getFriendWonGameNumber() {
        return mFriendWonGameNumber;
    }

    public void setFriendWonGameNumber(String mFriendWonGameNumber) {
        this.mFriendWonGameNumber = mFriendWonGameNumber;
    }

    public ArrayList<String> getPlayedGameIds() {
        return mPlayedGameIds;
    }

    public void setPlayedGameIds(ArrayList<String> mPlayedGameIds) {
        this.mPlayedGameIds = mPlayedGameIds;
    }

    public String getImagePlayAgain() {
        return mImagePlayAgain;
    }

    public void setImagePlayAgain(String mImagePlayAgain) {
        this.mImagePlayAgain = mImagePlayAgain;
    }
}
