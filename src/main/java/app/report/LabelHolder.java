/*
 * Holds a mutable text label. Its string form depends on the constructor used: the no-argument
 * form uses Object's default, the text form gives angle-bracketed text.
 */
package app.report;

public final class LabelHolder {
    public String text;

    public final int kind;


    public LabelHolder() {
        this.kind = 0;
    }

    public LabelHolder(String text) {
        this.kind = 1;
        this.text = text;
    }

    public String toString() {
       switch (this.kind) {
           case 1:
               return "<" + text + ">";

           default:
               return super.toString();
       }
    }
}
