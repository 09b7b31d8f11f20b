/*
 * Holds the fields of one mail and encodes them as one semicolon-separated string of tag and value
 * pairs. The HTML flag is false after construction, and getName reports the recipient.
 */
package unnamed;

public final class MailMessage extends StringTable {
    public String recipient;
    public String sender;
    public String subject;
    public String body;
    public boolean htmlBody = false;

    public MailMessage(String recipient, String sender, String subject, String body) {
        this.recipient = recipient;
        this.sender = sender;
        this.sender = sender;
        this.subject = subject;
        this.body = body;
        htmlBody = false;
    }

    public final String encode() {
        StringBuffer buf = new StringBuffer();
        // Output has the form MT;recipient;MF;sender;MS;subject;MB;body;MBH;false; with values
        // appended as they are; a null field appears as the text null.
        buf
            .append("MT")
            .append(';')
            .append(recipient)
            .append(';')
            .append("MF")
            .append(';')
            .append(sender)
            .append(';')
            .append("MS")
            .append(';')
            .append(subject)
            .append(';')
            .append("MB")
            .append(';')
            .append(body)
            .append(';')
            .append("MBH")
            .append(';')
            .append(htmlBody ? "true" : "false")
            .append(';');

        return new String(buf);
    }

    public final String getName() {
        return recipient;
    }

    public final String getClassName() {
        return "no.syneria.wegolf.common.Mail";
    }
}
