/*
 * Binds a list of CurrentGames to rows inflated from current_games_draft and reports taps on
 * either row image as an adapter position. The list reference is kept rather than copied, so the
 * caller changes it and notifies the adapter. setOnItemClickListener must be called before any
 * holder is created, because onCreateViewHolder hands the listener current at that moment to each
 * holder, and that holder keeps it.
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

public class CurrentGamesAdapter extends RecyclerView.Adapter<CurrentGamesAdapter.CurrentGamesViewHolder> {

    private final ArrayList<CurrentGames> mCurrentGamesList;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Looks up the row's views once so that binding only sets their values.
     */
    public static class CurrentGamesViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageSituation;
        public ImageView mImagePlay;
        public TextView mGameId;
        public TextView mUserName;
        public TextView mInviteOrOnline;
        public TextView mDifficultyLevel;
        public TextView mGameSource;
        public TextView mQuestionNumber;

        public CurrentGamesViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);

            mImageSituation = itemView.findViewById(R.id.imageView_situation);
            mImagePlay = itemView.findViewById(R.id.imageView_play);
            mUserName = itemView.findViewById(R.id.textView_userName);
            mGameId = itemView.findViewById(R.id.textView_gameId);
            mInviteOrOnline = itemView.findViewById(R.id.textView_isInviteOrOnline);
            mGameSource = itemView.findViewById(R.id.textView_gameSource);
            mQuestionNumber = itemView.findViewById(R.id.textView_questionNumber);
            mDifficultyLevel = itemView.findViewById(R.id.textView_difficultyLevel);

            // A null listener means none was set before this holder was made; NO_POSITION means
            // the row has no current adapter position, so the tap is dropped.
            mImagePlay.setOnClickListener(v -> {
                if (listener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(position);
                    }
                }
            });

            // Uses the same callback as the play image, so the listener cannot tell which of the
            // two images was tapped.
            mImageSituation.setOnClickListener(v -> {
                if (listener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    public CurrentGamesAdapter(ArrayList<CurrentGames> currentGamesList) {
        mCurrentGamesList = currentGamesList;
    }

    @Override
    @NonNull
    public CurrentGamesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.current_games_draft, parent, false);
        // Passes mListener by value, so a listener set later never reaches holders created before
        // it.
        return new CurrentGamesViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull CurrentGamesViewHolder holder, int position) {
        CurrentGames currentGames = mCurrentGamesList.get(position);
        holder.mImageSituation.setImageResource(currentGames.getImageSituation());
        holder.mImagePlay.setImageResource(currentGames.getImagePlay());
        holder.mGameId.setText(currentGames.getGameId());
        holder.mUserName.setText(currentGames.getUserName());

        // Invite games show the invite label and all others show the online label, both read from
        // string resources.
        if (currentGames.getIsInviteGame()) {
            holder.mInviteOrOnline.setText(holder.itemView.getContext().getString(R.string.invite));
        } else {
            holder.mInviteOrOnline.setText(holder.itemView.getContext().getString(R.string.online));
        }
        // "difficult" and "medium" get their own labels and any other value, such as "easy" or an
        // unknown string, shows the easy label; a null level throws at equals.
        String difficultyLevel = currentGames.getDifficultyLevel();
        if(difficultyLevel.equals("difficult")) {
            holder.mDifficultyLevel.setText(holder.itemView.getContext().getString(R.string.difficult));
        }
        else if(difficultyLevel.equals("medium")) {
            holder.mDifficultyLevel.setText(holder.itemView.getContext().getString(R.string.medium));
        }
        else {
            holder.mDifficultyLevel.setText(holder.itemView.getContext().getString(R.string.easy));
        }

        // Game source and question number are shown as stored, without any string resource lookup.
        holder.mGameSource.setText(currentGames.getGameSource());
        holder.mQuestionNumber.setText(currentGames.getQuestionNumber());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return mCurrentGamesList == null ? 0 : mCurrentGamesList.size();
    }
}
