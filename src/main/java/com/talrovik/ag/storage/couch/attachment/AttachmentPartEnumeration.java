/*
 * Lists the parts of one attachment stored as name, name.1, name.2 and so on, fetching each part
 * from the connector only when it is asked for. StdAttachmentConnector also reads attachmentNames
 * to total the length.
 */
package com.talrovik.ag.storage.couch.attachment;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import org.ektorp.AttachmentInputStream;

class AttachmentPartEnumeration implements Enumeration {  //NOSONAR

    final StdAttachmentConnector connector;
    private int position;
    private final String docId;
    final List<String> attachmentNames;

    public Object nextElement() {
        return nextAttachment();
    }

    public AttachmentPartEnumeration(StdAttachmentConnector connector, String docId, String attachmentName, Set attachmentKeys) {
        this.connector = connector;
        // Starting at -1 makes the first nextAttachment return part 0.
        position = -1;
        this.docId = docId;
        attachmentNames = new ArrayList<>();
        attachmentNames.add(attachmentName);
        // Suffixes are probed from 1 upward and the scan stops at the first gap: keys f, f.1 and
        // f.3 give [f, f.1]. The base name is listed even when absent from the keys.
        int i = 1;
        while (attachmentKeys.contains(attachmentName + "." + i)) {
            attachmentNames.add(attachmentName + "." + i);
            i++;
        }
    }

    public boolean hasMoreElements() {
        return position + 1 < attachmentNames.size();
    }

    public AttachmentInputStream nextAttachment() {
        ++position;
        return connector.getAttachment(docId, attachmentNames.get(position));
    }
}
