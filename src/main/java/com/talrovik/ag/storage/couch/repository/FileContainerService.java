/*
 * Defines storing files as container documents with attachments: creating a single file or an
 * original plus a thumbnail, opening either stream by document id, and reading or writing
 * containers one at a time or in bulk.
 */
package com.talrovik.ag.storage.couch.repository;

import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.couch.attachment.AttachmentEntity;
import com.talrovik.ag.storage.couch.entity.FileContainer;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.ektorp.AttachmentInputStream;

public interface FileContainerService {
    AttachmentInputStream openFile(String docId);
    void updateFile(FileContainer entity);
    AttachmentInputStream openThumbnail(String docId);
    FileContainer createFile(AttachmentEntity att, String name, Map<String, Object> entry, Column column, boolean ignoreSize, boolean replicateFile);

    /**
     * As FileContainerRepository implements it, returns the thumbnail container, whose thumbnailId
     * holds the original's id.
     */
    FileContainer createThumbnailedFile(AttachmentEntity thumbnailAtt, AttachmentEntity originalAtt, String name,
                                    Map<String, Object> entry, Column column, boolean replicateFile);

    void updateFiles(Collection<FileContainer> objects);

    List<FileContainer> findFiles(Collection<String> objects);

}
