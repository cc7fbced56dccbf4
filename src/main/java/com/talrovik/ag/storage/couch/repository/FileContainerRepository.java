/*
 * Stores files as FileContainer documents that hold the file bytes as CouchDB attachments, and
 * opens a file or its thumbnail as a stream by document id. Creation first saves the container to
 * obtain an id and revision, then puts the attachment, notifies the ChangeNotifier and reloads the
 * container. A thumbnailed upload creates two containers, and the thumbnail container stores the
 * original's id in thumbnailId. Attachment names starting with $thumbnail count as thumbnails, and
 * all others count as file content.
 */
package com.talrovik.ag.storage.couch.repository;

import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.couch.attachment.AttachmentCouchDbConnector;
import com.talrovik.ag.storage.couch.attachment.AttachmentEntity;
import com.talrovik.ag.storage.couch.deployment.DeploymentTarget;
import com.talrovik.ag.storage.couch.entity.FileContainer;
import com.talrovik.ag.storage.couch.entity.FileOwner;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.ektorp.AttachmentInputStream;
import org.ektorp.DocumentOperationResult;
import org.ektorp.ViewQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileContainerRepository extends DesignDocRepository<FileContainer> implements FileContainerService {

    private static final Logger logger = LoggerFactory.getLogger(FileContainerRepository.class);

    private final DeploymentTarget platform;
    private final ChangeNotifier changeNotifier;

    public FileContainerRepository(AttachmentCouchDbConnector db, String designDocId, DeploymentTarget platform,
                                   ChangeNotifier changeNotifier) {
        super(FileContainer.class, designDocId, db);
        this.platform = platform;
        this.changeNotifier = changeNotifier;
    }

    @Override
    public FileContainer createFile(AttachmentEntity att, String name, Map<String, Object> entry, Column column,
                                    boolean ignoreSize, boolean replicateFile) {
        FileContainer file = new FileContainer();
        file.setFileName(name);
        file.setCompany((String)entry.get("$company"));
        file.setColumnType(column.getDataTypeDefinitionId());
        file.setFileOwner(new FileOwner(column.getField(), entry));
        file.setSecurityFields(entry);
        file.setIgnoreSize(ignoreSize);
        file.setReplicateFile(replicateFile);
        file.setTimestamp(System.currentTimeMillis());
        // add creates the document and fills in the id and revision that putAttachment needs, so
        // the attachment can only be stored afterwards. The notifier gets an empty result list
        // because no bulk write took place. The container is re-read at the end so the caller
        // receives the document as stored after the attachment.
        this.add(file);
        this.getStorageDb().putAttachment(file.getId(), file.getRevision(), att);
        this.changeNotifier.notifyFileChanged(Collections.singletonList(file), Collections.<DocumentOperationResult>emptyList(), this.platform.name() + " create");
        return this.get(file.getId());
    }

    @Override
    public FileContainer createThumbnailedFile(AttachmentEntity thumbnailAtt, AttachmentEntity originalAtt, String name,
                                       Map<String, Object> entry, Column column, boolean replicateFile) {
        String company = (String)entry.get("$company");
        String columnType = column.getDataTypeDefinitionId();
        String field = column.getField();
        FileContainer file = new FileContainer();
        file.setFileName(name);
        file.setCompany(company);
        file.setColumnType(columnType);
        file.setFileOwner(new FileOwner(field, entry));
        // The original container always sets ignoreSize to true; the thumbnail container below
        // leaves it unset.
        file.setIgnoreSize(true);
        file.setSecurityFields(entry);
        file.setReplicateFile(replicateFile);
        file.setTimestamp(System.currentTimeMillis());
        // The original is saved, attached and notified before the thumbnail container is built,
        // because the thumbnail records the original's id in thumbnailId.
        this.add(file);
        this.getStorageDb().putAttachment(file.getId(), file.getRevision(), originalAtt);
        this.changeNotifier.notifyFileChanged(Collections.singletonList(file), Collections.<DocumentOperationResult>emptyList(), this.platform.name() + " create");
        FileContainer thumbnail = new FileContainer();
        thumbnail.setFileName(name);
        thumbnail.setThumbnailId(file.getId());
        thumbnail.setCompany(company);
        thumbnail.setColumnType(columnType);
        thumbnail.setFileOwner(new FileOwner(field, entry));
        thumbnail.setSecurityFields(entry);
        thumbnail.setReplicateFile(replicateFile);
        thumbnail.setTimestamp(System.currentTimeMillis());
        this.add(thumbnail);
        this.getStorageDb().putAttachment(thumbnail.getId(), thumbnail.getRevision(), thumbnailAtt);
        this.changeNotifier.notifyFileChanged(Collections.singletonList(thumbnail), Collections.<DocumentOperationResult>emptyList(), this.platform.name() + " create");
        // Returns the re-read thumbnail container, not the original.
        return this.get(thumbnail.getId());
    }

    @Override
    public AttachmentInputStream openFile(String docId) {
        long start = System.currentTimeMillis();
        FileContainer file = this.db.find(this.type, docId);
        // A missing document, or one with a null or empty attachment map, gives null. Timing is
        // logged only when a stream is opened.
        if (!this.hasAttachments(file)) {
            return null;
        } else {
            AttachmentInputStream inputStream = this.openAttachment(file);
            long end = System.currentTimeMillis();
            logger.trace("getFile time: {}ms", end - start);
            return inputStream;
        }
    }

    public AttachmentInputStream openAttachment(FileContainer file) {
        // Chooses the shortest attachment name that does not start with $thumbnail; gives null
        // when every attachment is a thumbnail.
        String attachmentId = this.pickAttachmentId(file.getAttachments().keySet(), false);
        return attachmentId == null ? null : this.getStorageDb().openAttachments(file.getId(), attachmentId, file.getAttachments());
    }

    @Override
    public List<FileContainer> findFiles(Collection<String> fileIds) {
        List<FileContainer> results;
        if (fileIds.isEmpty()) {
            results = Collections.emptyList();
        } else {
            // The same all-docs key lookup as for entries, with missing ids ignored; an empty id
            // collection returns an immutable empty list without querying.
            ViewQuery query = (new ViewQuery()).allDocs().includeDocs(true).keys(fileIds);
            query.setIgnoreNotFound(true);
            results = this.queryEntities(query);
        }

        return results;
    }

    @Override
    public void updateFiles(Collection<FileContainer> objects) {
        if (!objects.isEmpty()) {
            // A bulk write that skips update's conflict retry and the ChangeNotifier; the
            // per-document results are discarded.
            this.db.executeBulk(objects);
        }

    }

    // Picks the shortest id that is (thumbnail) or is not (file) a thumbnail id.
    private String pickAttachmentId(Collection<String> attachmentsIds, boolean thumbnail) {
        // Example: for $thumbnail.png, $thumbnail-small.png and photo.jpg, thumbnail=true picks
        // $thumbnail.png and false picks photo.jpg. Among equal lengths, the first one in
        // iteration order is kept.
        String candidateId = null;
        for (String attId : attachmentsIds) {
            // Skips any id whose thumbnail status differs from the one requested.
            if ((!thumbnail || !this.isThumbnailId(attId)) && (thumbnail || this.isThumbnailId(attId))) {
                continue;
            }

            if (candidateId == null || attId.length() < candidateId.length()) {
                candidateId = attId;
            }
        }
        if (candidateId == null) {
            logger.warn("there is no attachmentId matching criteria(thumbnail={}, attachmentIds: {})", thumbnail, attachmentsIds);
        }
        return candidateId;
    }

    @Override
    public AttachmentInputStream openThumbnail(String docId) {
        long start = System.currentTimeMillis();
        FileContainer file = this.db.find(this.type, docId);
        // Makes two lookups: the requested document, then the document named by its thumbnailId,
        // whose attachment is read. The result is null when either document is missing, has no
        // attachments, or has no $thumbnail-prefixed attachment.
        if (file != null && file.getThumbnailId() != null) {
            FileContainer thumbnail = this.db.find(this.type, file.getThumbnailId());
            if (!this.hasAttachments(thumbnail)) {
                return null;
            } else {
                String attachmentId = this.pickAttachmentId(thumbnail.getAttachments().keySet(), true);
                if (attachmentId == null) {
                    return null;
                } else {
                    AttachmentInputStream inputStream = this.getStorageDb().openAttachments(file.getThumbnailId(), attachmentId, thumbnail.getAttachments());
                    long end = System.currentTimeMillis();
                    logger.trace("getThumbnail time: {}ms", end - start);
                    return inputStream;
                }
            }
        } else {
            return null;
        }
    }

    private boolean isThumbnailId(String attId) {
        return attId.startsWith("$thumbnail");
    }

    private boolean hasAttachments(FileContainer file) {
        // MapUtils.isNotEmpty treats a null attachment map as empty.
        return file != null && MapUtils.isNotEmpty(file.getAttachments());
    }

    @Override
    public void updateFile(FileContainer entity) {
        // Goes through update, which on an update conflict reloads the current revision and
        // retries once under a per-document lock.
        this.update(entity);
    }
}
