/*
 * Wraps the square's game category list so it can travel in a Parcel. writeToParcel writes the
 * list as a typed list, and the Parcel constructor reads it back in the same order with the
 * entity's CREATOR.
 */
package com.lanvelor.recorder.ui.square.multitype.sqcategory;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvelor.recorder.model.bean.SquareGamesBean;

import java.util.ArrayList;

/**
 * The square's game categories; passed to the game video screen as a route extra.
 */
public class SquareGameCategories implements Parcelable {
    public ArrayList<SquareGamesBean.GamesEntity> categories;

    public SquareGameCategories(ArrayList<SquareGamesBean.GamesEntity> categories) {
        this.categories = categories;
    }

    protected SquareGameCategories(Parcel in) {
        // A list written as null comes back as null, since createTypedArrayList mirrors
        // writeTypedList.
        categories = in.createTypedArrayList(SquareGamesBean.GamesEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(categories);
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<SquareGameCategories> CREATOR = new Creator<SquareGameCategories>() {
        @Override
        public SquareGameCategories createFromParcel(Parcel in) {
            return new SquareGameCategories(in);
        }

        @Override
        public SquareGameCategories[] newArray(int size) {
            return new SquareGameCategories[size];
        }
    };
}
