package callback;

public interface BooleanCallback2 {
    void onResult(boolean value);
}
