/*
 * A revision description carrying one paragraph's highlight text; equality and hash code follow
 * that text alone.
 */
package com.briviza.ops.fosp.shared.domain.revision;

/**
 * A highlight paragraph. Two paragraphs are equal when their texts are.
 */
public class ParaHl extends RevDesc {

    private static final long serialVersionUID = 3571280667421409870L;

    private String highlightText = null;

    public String getHighlightText() {
        return this.highlightText;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ParaHl)) {
            return false;
        }
        String otherText = ((ParaHl) other).getHighlightText();
        // Null text equals only null text; otherwise String.equals compares, so two paragraphs
        // with identical text count as the same element.
        return (this.highlightText == null) ? (otherText == null) : this.highlightText.equals(otherText);
    }

    @Override
    public int hashCode() {
        // Null text hashes to 0, which agrees with equals.
        return (this.highlightText == null) ? 0 : this.highlightText.hashCode();
    }
}
