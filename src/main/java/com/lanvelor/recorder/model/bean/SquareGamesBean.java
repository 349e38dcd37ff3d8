/*
 * Holds the two lists of the square's categories; both are null until filled from outside, as
 * nothing here sets them. Only the game entries are Parcelable: each writes game_id then
 * game_name, and its Parcel constructor reads them back in that same order.
 */
package com.lanvelor.recorder.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The square's categories: recommendation lists first, then one entry per game.
 */
public class SquareGamesBean {
    private List<RecomsEntity> recoms;
    private List<GamesEntity> games;

    public List<RecomsEntity> getRecoms() {
        return recoms;
    }

    public List<GamesEntity> getGames() {
        return games;
    }

    public static class RecomsEntity {
        private String recom_id;

        public String getRecom_id() {
            return recom_id;
        }
    }

    /**
     * Parcelable, since the game list travels to the game category screen in an Intent.
     */
    public static class GamesEntity implements Parcelable {
        private String game_id;
        private String game_name;

        /**
         * Reads in the order writeToParcel writes, so changing one order without the other swaps
         * or misreads the fields.
         */
        protected GamesEntity(Parcel in) {
            game_id = in.readString();
            game_name = in.readString();
        }

        public String getGame_id() {
            return game_id;
        }

        public String getGame_name() {
            return game_name;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(game_id);
            dest.writeString(game_name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Required by Parcelable: Android finds this static field by name to rebuild entries from
         * a Parcel.
         */
        public static final Creator<GamesEntity> CREATOR = new Creator<GamesEntity>() {
            @Override
            public GamesEntity createFromParcel(Parcel in) {
                return new GamesEntity(in);
            }

            @Override
            public GamesEntity[] newArray(int size) {
                return new GamesEntity[size];
            }
        };
    }
}
