package android.os;

/* Stands in for the host declaration of android.os.Bundle, which aidl interfaces import. */
parcelable Bundle;
