// Stand-in of the host's type net.minecraft.client.CameraType (the type of Options.getCameraType()).
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON,
    THIRD_PERSON_BACK;

    public boolean isFirstPerson() {
        return this == FIRST_PERSON;
    }
}
