/*
 * Holds a status string and an image URL with getters, setters and toString; values can be passed
 * to the constructor or set later on an empty instance.
 */
package com.vellania.doctor.activity.personalcenter.entity;

public class UpImage {
    private String Status;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public UpImage(String status, String imageUrl) {
        super();
        Status = status;
        ImageUrl = imageUrl;
    }

    /**
     * Declared below the constructors but still set by both the setter and the two-argument
     * constructor.
     */
    private String ImageUrl;

    public UpImage() {
        super();
    }

    @Override
    public String toString() {
        return "UpImage [Status=" + Status + ", ImageUrl=" + ImageUrl + "]";
    }

}
