/* Stand-in for the ad SDK's AdParameters (not available here): the values an ad request carries
 * (placement key, size, targeting age and gender). Built by AdParametersBuilder; read by the
 * mediation adapters. */
package com.telveza.ads.ad;

public class AdParameters {
    public enum Gender { MALE, FEMALE }

    private final String placementKey;
    private final AdSize size;
    private final int age;
    private final Gender gender;

    public AdParameters(String placementKey, AdSize size, int age, Gender gender) {
        this.placementKey = placementKey;
        this.size = size;
        this.age = age;
        this.gender = gender;
    }

    public AdSize getSize() {
        return size;
    }

    public String getPlacementKey() {
        return placementKey;
    }

    /** 0 when unknown. */
    public int getAge() {
        return age;
    }

    /** null when unknown. */
    public Gender getGender() {
        return gender;
    }
}
