/*
 * Binds a list of FriendOldGames to rows inflated from friend_old_games_draft, each showing a
 * localized game type label, the question count and the score. Taps on a row's statistics image
 * are reported by adapter position to one OnItemClickListener, and the owning screen uses that
 * position to index its own copy of the list.
 */
package com.veldeto.mathiac;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FriendOldGamesAdapter extends RecyclerView.Adapter<FriendOldGamesAdapter.FriendOldGamesViewHolder> {

    /**
     * Handed to each view holder when the holder is created, so setOnItemClickListener does not
     * reach holders that already exist. It should be called before the list first lays out, as
     * FriendOldGamesActivity does right after setAdapter in onCreate.
     */
    private OnItemClickListener mListener;
    /**
     * Stores the caller's list reference exactly as passed in; the adapter reads it but never
     * changes it.
     */
    private final ArrayList<FriendOldGames> mFriendOldGamesList;
    String TAG = "FriendOldGamesAdapter";

    public static class FriendOldGamesViewHolder extends RecyclerView.ViewHolder {

        public TextView mGameScore;
        public TextView mQuestionNumbers;
        public TextView mGameType;
        public ImageView mImageStatistics;



        public FriendOldGamesViewHolder(final View itemView, final OnItemClickListener listener) {
            super(itemView);

            mImageStatistics = itemView.findViewById(R.id.imageView_statistics);
            mQuestionNumbers = itemView.findViewById(R.id.textView_questionNumbers);
            mGameType = itemView.findViewById(R.id.textView_isInviteOrOnline);
            mGameScore = itemView.findViewById(R.id.textView_gameScore);


            // Only the statistics image reacts to taps, not the whole row.
            mImageStatistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(listener != null){
                        // getAdapterPosition returns NO_POSITION while a holder is being removed
                        // or before a pending layout, so such taps are dropped.
                        int position = getAdapterPosition();

                        if (position != RecyclerView.NO_POSITION){
                            listener.onItemClick(position);
                        }
                    }

                }
            });


        }

    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }


    public FriendOldGamesAdapter(ArrayList<FriendOldGames> friendOldGamesList) {
        mFriendOldGamesList = friendOldGamesList;

    }


    @Override
    public FriendOldGamesAdapter.FriendOldGamesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.friend_old_games_draft, parent, false);
        FriendOldGamesViewHolder vh = new FriendOldGamesViewHolder(v,mListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(FriendOldGamesViewHolder holder, int position) {

        FriendOldGames currentGame = mFriendOldGamesList.get(position);

        String gameType = currentGame.getGameType();
        String gameTypeLabel = "";
        // Matches the labels FriendsActivity builds from the stored type and difficulty, where
        // "free" and "easy" become "Free - Easy", and swaps them for string resources. Any other
        // value leaves the label empty.
        switch (gameType){
            case "Free - Easy":
                gameTypeLabel = holder.itemView.getContext().getString(R.string.free_easy);
                break;
            case "Free - Medium":
                gameTypeLabel = holder.itemView.getContext().getString(R.string.free_medium);
                break;
            case "Free - Difficult":
                gameTypeLabel = holder.itemView.getContext().getString(R.string.free_difficult);
                break;
            case "Live - Easy":
                gameTypeLabel = holder.itemView.getContext().getString(R.string.live_easy);
                break;
            case "Live - Medium":
                gameTypeLabel = holder.itemView.getContext().getString(R.string.live_medium);
                break;
            case "Live - Difficult":
                gameTypeLabel = holder.itemView.getContext().getString(R.string.live_difficult);
                break;
        }


        holder.mGameType.setText(gameTypeLabel);
        holder.mQuestionNumbers.setText(currentGame.getQuestionNumbers());
        holder.mGameScore.setText(currentGame.getGameScore());



    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a missing Intent extra shows no rows instead of failing
        // here.
        return (mFriendOldGamesList == null) ? 0 : mFriendOldGamesList.size();
    }


}
