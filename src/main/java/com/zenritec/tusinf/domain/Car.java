/*
 * Carries one card's data across saved state and between components as a Parcelable. The
 * three-argument constructor sets the shown fields, and description, category and tel stay null or
 * 0 until their setters run. writeToParcel and the Parcel constructor must agree on field order,
 * and CREATOR relies on that order to rebuild each Car.
 */
package com.zenritec.tusinf.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One card of the list: a title, a brand, the image URL and, as its description, the stream link.
 */
public class Car implements Parcelable {
    private String title;
    private String brand;
    private String urlPhoto;
    private String description;
    private int category;
    private String tel;

    public Car(String title, String brand, String urlPhoto) {
        this.title = title;
        this.brand = brand;
        this.urlPhoto = urlPhoto;
    }

    protected Car(Parcel in) {
        // Reads back in the order writeToParcel wrote: title, brand, urlPhoto, description,
        // category, tel. Moving one write without its read would put, say, the brand into title.
        this(in.readString(), in.readString(), in.readString());
        description = in.readString();
        category = in.readInt();
        tel = in.readString();
    }

    public static final Creator<Car> CREATOR = new Creator<Car>() {
        @Override
        public Car createFromParcel(Parcel in) {
            return new Car(in);
        }

        @Override
        public Car[] newArray(int size) {
            return new Car[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getBrand() {
        return brand;
    }

    public String getUrlPhoto() {
        return urlPhoto;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(brand);
        dest.writeString(urlPhoto);
        dest.writeString(description);
        dest.writeInt(category);
        dest.writeString(tel);
    }
}
