/*
 * Declares an abstract record with title, message, source, timestamp and detail, created through a
 * fluent abstract Builder. The static defaults field is built once, when the class initializes,
 * from RecordSpecEncoder.CONFIG.
 */
package app.model;

public abstract class RecordSpec {

    // Encoder built from the generated encoder configuration of this type
    public static final y4.a_2 defaults = new A4.d_2().j(RecordSpecEncoder.CONFIG).i();

    public abstract String getTitle();
    public abstract String getMessage();

    public abstract String getSource();
    public abstract long getTimestamp();
    public abstract String getDetail();

    /**
     * Each call returns a new RecordSpecImpl.Builder, so callers never share builder state.
     */
    public static Builder builder() {
        return new RecordSpecImpl.Builder();
    }

    public abstract static class Builder {
        public abstract Builder setTitle(String title);
        public abstract Builder setMessage(String message);

        public abstract Builder setSource(String source);
        public abstract Builder setTimestamp(long timestamp);
        public abstract Builder setDetail(String detail);

        public abstract RecordSpec build();
    }
}
