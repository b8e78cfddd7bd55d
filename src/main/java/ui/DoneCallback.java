package ui;

/** The start-of-journey dialog, which StartReportSender closes once the journey has started. */
public class DoneCallback extends f.f_2 {
    public DoneCallback(f.b_2 params) {
        super(params);
    }
}
