/*
 * Feeds a RecyclerView with one row per Friends entry, inflating friends_draft and filling in the
 * played-games count, the user name and the general score for each position. A caller sets an
 * OnItemClickListener on the adapter, and each view holder receives it when it is created. Tapping
 * a row's results image sends that row's adapter position back through onResultsItemClick. The row
 * count comes from the list passed to the constructor, and a null list counts as empty.
 */
package com.veldeto.mathiac;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.FriendsViewHolder> {

    /**
     * The caller's list itself, not a copy, so rows show whatever that list holds when the
     * RecyclerView next binds.
     */
    private final ArrayList<Friends> mFriendsList;
    String TAG = "";

    public interface OnItemClickListener {
        void onResultsItemClick(int position);

        void onPlayAgainItemClick(int position);
    }

    private OnItemClickListener mListener;

    /**
     * Call this before the RecyclerView creates its holders. Each holder captures the listener
     * when it is built, so holders built earlier keep the previous listener, which may be null.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public static class FriendsViewHolder extends RecyclerView.ViewHolder {


        public TextView mNumberOfPlayedGames;
        public ImageView mImageResults;
        public TextView mFriendUserName;
        public TextView mGeneralScore;

        public FriendsViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            mImageResults = itemView.findViewById(R.id.imageView_results);
            mFriendUserName = itemView.findViewById(R.id.textView_friendUserName);
            mNumberOfPlayedGames = itemView.findViewById(R.id.textView_numberOfPlayedGames);
            mGeneralScore = itemView.findViewById(R.id.textView_generalScore);

            mImageResults.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (listener != null) {
                        // The position is read at click time rather than at bind time because a
                        // holder is reused for different rows. It is NO_POSITION while the item is
                        // being removed or its layout is pending, and in that case the click is
                        // dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onResultsItemClick(position);
                        }
                    }


                }
            });

        }

    }

    public FriendsAdapter(ArrayList<Friends> FriendsList) {
        mFriendsList = FriendsList;
    }

    @NonNull
    @Override
    public FriendsAdapter.FriendsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        //Create New View
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_draft, parent, false);
        FriendsViewHolder friendsViewHolder = new FriendsViewHolder(v, mListener); //mListener parametre olarak geçtk

        return friendsViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull FriendsAdapter.FriendsViewHolder holder, int position) {

        Friends currentFriends = mFriendsList.get(position);
        holder.mNumberOfPlayedGames.setText(currentFriends.getTotalPlayedGameNumber());
        holder.mFriendUserName.setText(currentFriends.getFriendUserName());
        holder.mGeneralScore.setText(currentFriends.getGeneralScore());

    }

    @Override
    public int getItemCount() {
        if (mFriendsList == null) {
            return 0;
        } else {
            return mFriendsList.size();

        }

    }


}
