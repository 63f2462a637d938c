/*
 * Mutable event holder carrying a paper id, a numeric paper subject and a Subject value, each read
 * and written through plain getters and setters with no checks, so unset fields stay at zero or
 * null.
 */
package com.cylavia.teacher.event;

import com.cylavia.core.constant.Subject;

public class QRScanTestEvent {

    private int paperId;
    private int paperSubject;
    private Subject testSubject;

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public int getPaperSubject() {
        return paperSubject;
    }

    public void setPaperSubject(int paperSubject) {
        this.paperSubject = paperSubject;
    }

    public Subject getTestSubject() {
        return testSubject;
    }

    public void setTestSubject(Subject testSubject) {
        this.testSubject = testSubject;
    }
}
