package android.vts;

/** A VTSAPIInterface listener type; nothing calls a member of it. */
public interface OnGestureDetectedListener {
}
