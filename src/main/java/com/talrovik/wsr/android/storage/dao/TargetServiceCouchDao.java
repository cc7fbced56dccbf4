package com.talrovik.wsr.android.storage.dao;

import com.talrovik.wsr.android.entity.TargetService;
import com.talrovik.wsr.android.entity.Tours;
import com.talrovik.wsr.android.storage.dao2.TargetServiceDao;
import com.talrovik.wsr.android.storage.viewscouch.TargetServiceViews;
import com.talrovik.ag.storage.couch.attachment.AttachmentCouchDbConnector;
import com.talrovik.ag.storage.couch.repository.DesignDocRepository;
import com.talrovik.wsr.android.storage.WsrStorage;
import com.talrovik.wsr.android.util.TimeUtil;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ektorp.ViewQuery;
import org.ektorp.ViewResult;

/**
 * {@link TargetServiceDao} implementation based on {@link DesignDocRepository} for
 * {@link TargetService} class.
 *
 */
public class TargetServiceCouchDao extends DesignDocRepository<TargetService> implements TargetServiceDao
{

    public TargetServiceCouchDao(Class<TargetService> entityClass, AttachmentCouchDbConnector couchConnection) {
        super(TargetService.class, "", couchConnection);
    }

    /**
     * Reads every row of the byTimeStampSequence view and maps the row value, not the document,
     * into a TargetService. A row that fails to parse is skipped, so the list can be shorter than
     * the view.
     */
    public List<TargetService> loadAllTargetServices() {
        ViewQuery allTargetServices = new ViewQuery()
                .designDocId(getDesignDocId()).viewName("byTimeStampSequence");
        List<TargetService> targetServices = new ArrayList<TargetService>();
        ViewResult result = db.queryView(allTargetServices);

        ObjectMapper mapper = new ObjectMapper();
        // Stored JSON fields that TargetService does not declare are ignored instead of rejecting
        // the whole row.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        for (ViewResult.Row r : result)
        {
            try {
                TargetService targetService = mapper.readValue(r.getValue(), TargetService.class);
                targetServices.add(targetService);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return targetServices;

    }

    @Override
    protected String getDesignDocId() {
        return TargetServiceViews.DESIGN_DOC;
    }

    /**
     * A service matches when its tour's id equals the id of the tour stored under tourId. Returns
     * null, never an empty list, when nothing matches, also when no tour is stored under tourId.
     */
    public List<TargetService> findByTourId(String tourId) {
        List<TargetService> matching = new ArrayList<TargetService>();
        List<TargetService> services = loadAllTargetServices();
        Tours tour = WsrStorage.getInstance().toursRepo.findById(tourId);
        for (TargetService targetService : services) {
            if(tour != null && targetService.getTourName() != null && tour.getId().equals(targetService.getTourName().getId())) {
                matching.add(targetService);
            }
        }
        return matching.isEmpty() ? null : matching;
    }

    /**
     * Keeps only services whose target room start time is today according to TimeUtil. Like
     * findByTourId, returns null rather than an empty list.
     */
    @Override
    public List<TargetService> findByTour(String tourId) {
        List<TargetService> targetServices = findByTourId(tourId);
        if (targetServices == null) {
            return null;
        }

        List<TargetService> result = new ArrayList<TargetService>();
        for (TargetService service : targetServices) {
            if (TimeUtil.isToday(service.getTargetRoomStartTime())) {
                result.add(service);
            }
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * Keeps the services with the given job number (all of them for a null job number, from
     * which WsrApplication.loadTargetServices picks the first job), in the start time order of the
     * view. Like findByTourId, returns null rather than an empty list.
     */
    @Override
    public List<TargetService> findByJobNo(String jobNo) {
        List<TargetService> result = new ArrayList<TargetService>();
        for (TargetService service : loadAllTargetServices()) {
            if (jobNo == null || jobNo.equals(service.getJobNo())) {
                result.add(service);
            }
        }
        return result.isEmpty() ? null : result;
    }
}
