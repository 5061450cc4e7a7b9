/*
 * Binds the per-question results of one game into a RecyclerView, one
 * single_game_question_results_draft row per SingleGameResults entry. Each row shows the user's
 * and the friend's score and time for that question, plus the question number. The list is the one
 * handed to the constructor, and a null list gives zero rows.
 */
package com.veldeto.mathiac;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SingleGameResultsAdapter extends RecyclerView.Adapter<SingleGameResultsAdapter.SingleGameResultsViewHolder> {

    /**
     * Kept by reference from the constructor; row i in the RecyclerView is element i of this list.
     */
    private final ArrayList<SingleGameResults> mSingleGameResultsList;

    public interface OnItemClickListener {

    }


    private OnItemClickListener mListener;


    public static class SingleGameResultsViewHolder extends RecyclerView.ViewHolder {

        public TextView mGameId;
        public TextView mGameType;
        public TextView mQuestionScoreUser;
        public TextView mQuestionScoreFriend;
        public TextView mQuestionTimeUser;
        public TextView mQuestionTimeFriend;
        public TextView mGameQuestionNumber;


        /**
         * Looks up the row's TextViews once, at creation, so each rebind of a reused holder only
         * has to set text.
         */
        public SingleGameResultsViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);

            mQuestionScoreUser = itemView.findViewById(R.id.textView_user_score);
            mQuestionScoreFriend = itemView.findViewById(R.id.textView_friend_score);
            mQuestionTimeUser = itemView.findViewById(R.id.textView_user_time);
            mQuestionTimeFriend = itemView.findViewById(R.id.textView_friend_time);
            mGameId = itemView.findViewById(R.id.textView_gameId_in_results);
            mGameType = itemView.findViewById(R.id.textView_gameType_in_results);
            mGameQuestionNumber = itemView.findViewById(R.id.textView_questionNumber_in_results);


        }


    }

    public SingleGameResultsAdapter(ArrayList<SingleGameResults> singleGameResultsList) {
        mSingleGameResultsList = singleGameResultsList;
    }

    @NonNull
    @Override
    public SingleGameResultsAdapter.SingleGameResultsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Create New View
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_game_question_results_draft, parent, false);
        SingleGameResultsViewHolder mSingleGameResultsViewHolder = new SingleGameResultsViewHolder(v, mListener); //mListener parametre olarak geçtk

        return mSingleGameResultsViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SingleGameResultsAdapter.SingleGameResultsViewHolder holder, int position) {
        // The scores and the question number go straight to setText. The times pass through
        // String.valueOf, which turns a null time into the text "null", whereas a null score shows
        // as blank.
        SingleGameResults currentGame = mSingleGameResultsList.get(position);
        holder.mQuestionScoreUser.setText(currentGame.getQuestionScoreUser());
        holder.mQuestionScoreFriend.setText(currentGame.getQuestionScoreFriend());
        holder.mQuestionTimeUser.setText(String.valueOf(currentGame.getQuestionTimeUser()));
        holder.mQuestionTimeFriend.setText(String.valueOf(currentGame.getQuestionTimeFriend()));
        holder.mGameQuestionNumber.setText(currentGame.getGameQuestionNumber());


    }

    @Override
    public int getItemCount() {
        // The null check lets the activity pass a list that was missing from its Intent and still
        // get an empty list view.
        if (mSingleGameResultsList == null) {
            return 0;
        } else {
            return mSingleGameResultsList.size();

        }

    }


}
