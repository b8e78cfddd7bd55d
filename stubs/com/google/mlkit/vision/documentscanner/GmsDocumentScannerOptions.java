package com.google.mlkit.vision.documentscanner;

/** Stand-in for ML Kit's document scanner options: the result formats asked for. */
public final class GmsDocumentScannerOptions {
    public static final int RESULT_FORMAT_JPEG = 1;
    public static final int RESULT_FORMAT_PDF = 2;
    final int[] resultFormats;

    private GmsDocumentScannerOptions(int[] resultFormats) {
        this.resultFormats = resultFormats;
    }

    public static final class Builder {
        private int[] resultFormats = {RESULT_FORMAT_JPEG};

        /**
         * The only option here; ML Kit's builder also sets page limit, gallery import and scanner
         * mode.
         */
        public Builder setResultFormats(int... formats) {
            resultFormats = formats;
            return this;
        }

        public GmsDocumentScannerOptions build() {
            return new GmsDocumentScannerOptions(resultFormats);
        }
    }
}
