/*
 * Uploads locally stored work records to a server table API after logging in, or sends an SOS
 * alert to several recipients. onHandleIntent checks connectivity and starts a login. The login
 * callback stores the session and starts a background thread, which either drains four local
 * repositories row by row or posts SOS rows. Each upload first resolves a table id with
 * getTableId, then postRow creates a row or putRow updates one; both return the server's "_id" on
 * HTTP 200 and null otherwise. The *ToJson methods build request bodies from stored rows or from
 * the application's current employee, room and tours, and a local row is deleted only after its
 * upload returned an id.
 */
package com.talrovik.wsr.android;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.couchbase.lite.util.Base64;
import com.talrovik.ag.storage.api.entity.AgUser;
import com.talrovik.ag.storage.api.forms.AgUserAndroid;
import com.talrovik.wsr.android.auth.LoginResponse;
import com.talrovik.wsr.android.entity.Employee;
import com.talrovik.wsr.android.entity.IncidentReported;
import com.talrovik.wsr.android.entity.Property;
import com.talrovik.wsr.android.entity.ServicePerformed;
import com.talrovik.wsr.android.entity.ServiceRendered;
import com.talrovik.wsr.android.entity.WorkingTimePerShift;
import com.talrovik.wsr.android.sso.LoginManager;
import com.talrovik.wsr.android.callback.LoginCallback;
import com.talrovik.wsr.android.storage.WsrStorage;
import com.talrovik.wsr.android.storage.datatypes.EnAssigmentMap;
import com.talrovik.wsr.android.storage.datatypes.EnAssignment;
import com.talrovik.wsr.android.util.ImageBlobReader;
import com.talrovik.wsr.android.util.TimeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that uploads locally stored reports and SOS messages to the server.
 * 
 */
public class WsrReportUploadService extends IntentService {
	
	/**
	 * Static, so it is shared by every instance of the service. uploadPending sets it with
	 * compareAndSet and clears it in finally, so only one pass over the repositories runs at a
	 * time; SOS sends do not check it.
	 */
	static final AtomicBoolean uploadRunning = new AtomicBoolean();
	
	/**
	 * Login result whose ticket is appended to every request URL; it stays null until onLoggedIn
	 * runs, so postRow, putRow and getTableId are only reached from the thread started there.
	 */
	LoginResponse session;
	
	/**
	 * The name passed to the superclass names the IntentService worker thread.
	 */
	public WsrReportUploadService() {
		super("WsrReportUploadService");
	}

	/**
	 * Does no network work itself: it only starts the login, and the actual sending happens later
	 * on a separate thread from the callback, so this method can return before anything is sent.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			// Defaults to false, so an intent without the extra runs the normal pending-data
			// upload.
			final boolean isSos = intent.getBooleanExtra("extra_sos", false);
			// an SOS is sent even when the WiFi-only condition is not met
			if (WsrApplication.isOnlineOrNotRequired(this) || isSos) {

				logInfo("Upload initialized!");
				
				LoginManager loginManager = new LoginManager(this);
				// The listener is attached before login() is called below, so the login result
				// reaches it.
				loginManager.addListener(new LoginCallback() {

                    @Override
                    public void onLoggedIn(final AgUserAndroid user, LoginResponse response) {
                    	// The session must be set before the thread starts, because postRow,
                    	// putRow and getTableId read its ticket.
                    	session = response;
                    	// Each login success starts its own thread; overlapping passes over the
                    	// repositories are held off only by uploadRunning inside uploadPending.
                    	Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                            	if (!isSos) {
                            		uploadPending(user);
                            	} else {
                            		// One try covers all SOS sends, so an exception in any of
                            		// them, such as a non-200 table-id lookup, stops the remaining
                            		// recipients while rows already posted stay sent.
                            		try{
                            			//send sos without recipient
                        				postRow(getTableId(AppConfig.getFlavor(), "TMClientSOS"), sosToJson(null));
                    	                //send sos to the employee's managers
                    	                EnAssignment managers = WsrApplication.getInstance().getEmployee() != null ? WsrApplication.getInstance().getEmployee().getManagers() : null;
                    	                
                    	                // Each manager id is looked up in the local employee
                    	                // repository and skipped when absent or without email.
                    	                // There is no deduplication with the property managers
                    	                // below, so an employee on both lists gets two rows.
                    	                if (managers != null) {
                    	                	for (int index = 0; index < managers.size(); index++) {
    											Employee employeeRec = WsrStorage.getInstance().employeeRepo.getById(managers.getAssignedIdAtIndex(index));
    											if (employeeRec != null && employeeRec.getEmail() != null) {
    												postRow(getTableId(AppConfig.getFlavor(), "TMClientSOS"), sosToJson(employeeRec));
    											}
                    	                	}
                    	                }
                    	                
                    	                //send sos to property manager to all properties
                    	                if (WsrApplication.getInstance().getCurrentTours() != null && WsrApplication.getInstance().getCurrentTours().getProperties() != null) {
                        	                // Each property of the current tours is looked up
                        	                // locally, and its property manager gets one SOS row
                        	                // when that manager is stored with an email.
                        	                for (EnAssigmentMap propId : WsrApplication.getInstance().getCurrentTours().getProperties()) {
                        	                	Property property = WsrStorage.getInstance().propertyRepo.getById(propId.getId());
                        	                	if (property != null && property.getPropertyManagerNo() != null) {
    	                        	                	Employee employeeRec = WsrStorage.getInstance().employeeRepo.getById(property.getPropertyManagerNo().getId());
    	            								if (employeeRec != null && employeeRec.getEmail() != null) {
    	            									postRow(getTableId(AppConfig.getFlavor(), "TMClientSOS"), sosToJson(employeeRec));
    	            								}
                        	                	}
                        	                }
                    	                }
                            		} catch (Exception e) {
                            			// Only logged; the SOS is not queued or retried.
                            			logError(e.getMessage(), e);
    	                            }
                            	}
                            }
						});
                    	thread.start();
                    	
                    }
                    
                    // A failed login ends the request here; nothing is uploaded and local rows
                    // stay for a later run.
                    @Override
                    public void onLoginFailed(String message) {
                        WsrApplication.getInstance().getLogService().writeErrorLog("AgAuthenticateService", message);
                    }
                });
        		loginManager.login();

            } else {
            	// Reached when neither the connectivity condition nor the SOS flag allows sending;
            	// no login is attempted.
            	logInfo("Upload - WiFi only and WiFi is not active!");
            }
		}
	} 
	
    /**
     * The log helpers tag every entry with the application class name, not this service's name.
     */
    private void logInfo(String message) {
        WsrApplication.getInstance().getLogService().writeLog(Log.DEBUG, WsrApplication.class.getSimpleName(), message);
    }

    private void logWarning(String message) {
        WsrApplication.getInstance().getLogService().writeLog(Log.WARN, WsrApplication.class.getSimpleName(), message);
    }

    private void logError(String message, Throwable e) {
        WsrApplication.getInstance().getLogService().writeErrorLog(WsrApplication.class.getSimpleName(), message, e);
    }
	
	/**
	 * Uploads four record kinds in a fixed order: performed services, rendered services,
	 * incidents, then shift time reports. Each row has its own try, so a failing row is logged and
	 * the loop moves on, and that row stays stored for the next pass.
	 */
	private void uploadPending(AgUser user) {
		
		// When another pass holds the flag, this call only logs a warning and returns without
		// uploading.
		if (uploadRunning.compareAndSet(false, true)) {
			try {
	
				// getTableId is called again for every row, so each row costs one GET plus one
				// POST.
				for (ServicePerformed rowObject : WsrStorage.getInstance().servicesPreformedRepo.getAll()) {
					try {
						String response = postRow(getTableId(AppConfig.getFlavor(), "TMClientServicesPerformed"), servicePerformedToJson(rowObject));
						if (response != null) {
							// The row is deleted using its service-per-room id as the key.
							WsrStorage.getInstance().servicesPreformedRepo.delete(rowObject.getServicePerRoomId());
						}
					} catch (Exception e) {
						logError(e.getMessage(), e);
					}
				}
	
				for (ServiceRendered rowObject : WsrStorage.getInstance().serviceRenderedRepo.getAll()) {
					try {
						logWarning("uploading "+ rowObject.getId());
	
						String response = postRow(getTableId(AppConfig.getFlavor(), "TMClientServicesRendered"), serviceRenderedToJson(rowObject));
	
						if (response != null) {
							WsrStorage.getInstance().serviceRenderedRepo.delete(rowObject.getId());
						}
					} catch (Exception e) {
						logError(e.getMessage(), e);
					}
				}
	
				// The image blob is loaded first because incidentToJson reads the data payload.
				for (IncidentReported rowObject : WsrStorage.getInstance().incidentReportedRepo.getAll()) {
					try {
						// Reads the image bytes for this incident id from the writable database;
						// the payload has to be set before incidentToJson, which encodes it when
						// non-null.
						rowObject.setDataPayload(ImageBlobReader.readImageBlob(WsrStorage.getInstance().getWritableDatabase(),rowObject.getId()));
	
						String response = postRow(getTableId(AppConfig.getFlavor(), "TMClientIncidentsReported"),	incidentToJson(rowObject));
	
						if (response != null) {
							WsrStorage.getInstance().incidentReportedRepo.delete(rowObject.getId());
						}
					} catch (Exception e) {
						logError(e.getMessage(), e);
					}
				}
	
				// A row without a server id is created with POST. A row that has one is updated
				// with PUT.
				for (WorkingTimePerShift rowObject : WsrStorage.getInstance().workingTimePerShiftRepo.getAll()) {
					try {
						// A null server id means the shift has never been created on the server.
						if (rowObject.getServerId() == null) {
							String response = postRow(getTableId(AppConfig.getFlavor(), "TMUserTimeReport"), shiftToJson(rowObject));
	
							// A closed shift (stop time non-zero) is done once created, so its
							// local row goes; an open shift keeps its row and stores the returned
							// id so that its closing upload takes the PUT branch.
							if (response != null && rowObject.getWorkStopTime() != 0) {
								WsrStorage.getInstance().workingTimePerShiftRepo.delete(rowObject.getId());
							} else if (response != null && rowObject.getWorkStopTime() == 0){
								rowObject.setServerId(response);
								WsrStorage.getInstance().workingTimePerShiftRepo.update(rowObject);
								// The application's in-memory current shift gets the same server
								// id as the stored row.
								WsrApplication.getInstance().workingTimePerShift.setServerId(response);
							}	
						} else {
							if (rowObject.getWorkStopTime() != 0) {
								// The update is sent to the stored server id, and the local row is
								// deleted once the update returns an id.
								String response = putRow(getTableId(AppConfig.getFlavor(), "TMUserTimeReport"), 
										shiftToJson(rowObject), rowObject.getServerId());
								
								if (response != null && rowObject.getWorkStopTime() != 0) {
									WsrStorage.getInstance().workingTimePerShiftRepo.delete(rowObject.getId());
								}
							} else {
								// For a still-open shift that already has a server id, nothing is
								// sent. The local row is dropped once its start time lies before
								// today, when the shift can no longer be closed.
								if (rowObject.getWorkStartTime() < TimeUtil.startOfToday()) {
									// Example: a shift opened yesterday and never stopped has a
									// start time below startOfToday and is dropped; one opened
									// this morning stays and is checked again on the next pass.
									WsrStorage.getInstance().workingTimePerShiftRepo.delete(rowObject.getId());
								}
							}
						}
					} catch (Exception e) {
						logError(e.getMessage(), e);
					}
				}
	
			} catch (Exception e) {
				// Catches failures outside the per-row blocks, such as a repository read throwing,
				// which skips the remaining record kinds for this pass.
				logError(e.getMessage(), e);
			} finally {
				// Cleared in finally so an exception cannot leave the flag set and block every
				// later upload.
				uploadRunning.set(false);
			}
			
		} else {
			logWarning("Upload already started!");
		}
	}

	/**
	 * Creates one row in the given table and returns the server's "_id" for it, or null for any
	 * status other than 200. IO and JSON errors propagate to the caller, so a 200 reply without
	 * "_id" throws instead of returning null.
	 */
	private String postRow(String table, JSONObject object) throws IOException, JSONException {
		String id = null;
		
		String apiUrl     = AppConfig.getBaseUrl() + "/api";
		// Table id and ticket are concatenated without URL encoding.
		String baseServiceUrl = apiUrl + "/ag/db/table/" + table + "/row?ticket=" + session.getTicket();
		
		// the ticket is left out of the log
		Log.d("DataUpload", "Create data URL:" + apiUrl + "/ag/db/table/" + table + "/row");
		
		// The escaped slashes of the serialized text are unescaped, for example "a\/b" becomes
		// "a/b"; other escapes stay. The same text is logged and sent as the body.
		Log.d("DataUpload", "Create data JSON:" + object.toString().replace("\\/", "/"));
		
		// A new client with 30-second connect and read timeouts is built on every call, so a
		// stalled server delays the current row until a timeout raises an IOException in the
		// caller.
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 30000); //set timeout to 30s
		HttpConnectionParams.setSoTimeout(params, 30000);
		HttpClient httpClient = new DefaultHttpClient(params);
    
		HttpPost httpPost = new HttpPost(baseServiceUrl);
		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("Content-type", "application/json");
    
		httpPost.setEntity(new StringEntity(object.toString().replace("\\/", "/"), "utf-8"));
		HttpResponse httpResponse = httpClient.execute(httpPost);
		
		// Only 200 counts as success; any other code, including other 2xx codes, returns null so
		// the caller keeps the local row.
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			Log.w("DataUpload", "Row upload SUCCESS - Table: " + table);

			//get new record id
			String jsonResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			JSONObject json = new JSONObject(jsonResult);
			// getString throws JSONException when "_id" is absent and turns a non-string value
			// into its text.
			id = json.getString("_id");
		} else {
			// The whole error body is read into the log message.
			HttpEntity entity = httpResponse.getEntity();
			Log.w("DataUpload", "Row upload PROBLEM - Table: " + table + " error: " + httpResponse.getStatusLine().getReasonPhrase()
					+ "\n" + EntityUtils.toString(entity, HTTP.UTF_8));
		}
		
		return id;
	}
	
	/**
	 * Updates an existing row by server id and returns "_id" from a 200 reply, otherwise null. The
	 * table argument appears only in log lines; the request URL addresses the row directly.
	 */
	private String putRow(String table, JSONObject object, String rowId) throws IOException, JSONException {
		String id = null;
		
		String apiUrl     = AppConfig.getBaseUrl() + "/api";
		String baseServiceUrl = apiUrl + "/ag/db/row/" + rowId + "?ticket=" + session.getTicket();
		
		// the ticket is left out of the log
		Log.d("DataUpload", "Update data URL:" + apiUrl + "/ag/db/row/" + rowId);
		
		// The same slash unescaping as in postRow is applied to the logged text and the body.
		Log.d("DataUpload", "Update data JSON:" + object.toString().replace("\\/", "/"));
		
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 30000); //set timeout to 30s
		HttpConnectionParams.setSoTimeout(params, 30000);
		HttpClient httpClient = new DefaultHttpClient(params);
    
		HttpPut httpPut = new HttpPut(baseServiceUrl);
		httpPut.setHeader("Accept", "application/json");
		httpPut.setHeader("Content-type", "application/json");
    
		httpPut.setEntity(new StringEntity(object.toString().replace("\\/", "/"), "utf-8"));
		HttpResponse httpResponse = httpClient.execute(httpPut); //execute update
		
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			Log.w("DataUpload", "Row update SUCCESS - Table: " + table);

			//get record id
			String jsonResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			JSONObject json = new JSONObject(jsonResult);
			id = json.getString("_id");
		} else {
			HttpEntity entity = httpResponse.getEntity();
			Log.w("DataUpload", "Row update PROBLEM - Table: " + table + " error: " + httpResponse.getStatusLine().getReasonPhrase()
					+ "\n" + EntityUtils.toString(entity, HTTP.UTF_8));
		}
		
		return id;
	}
	
	/**
	 * References are sent as nested objects of the form {"id": ...}, and a null id leaves the
	 * whole key out. Start and end times are always written.
	 */
	private JSONObject servicePerformedToJson (ServicePerformed servicePerformed) throws JSONException {
        JSONObject json = new JSONObject();
        
        if (servicePerformed.getTargetServiceId() != null) {
            JSONObject service = new JSONObject();
            service.put("id", servicePerformed.getTargetServiceId());
            json.put("targetService", service);
        }
        if (servicePerformed.getServicePerRoomId() != null) {
            JSONObject room = new JSONObject();
            room.put("id", servicePerformed.getServicePerRoomId());
            json.put("servicePerRoom", room);
        }
        json.put("startTime", servicePerformed.getStartTime());
        json.put("endTime", servicePerformed.getEndTime());
        return json;
    }
	
	private JSONObject serviceRenderedToJson (ServiceRendered rowObject) throws JSONException {
        JSONObject json = new JSONObject();
        
        //targetService
        if (rowObject.getTargetService() != null && !rowObject.getTargetService().equals("")) {
        	// Sent as a plain string, unlike the other references, which are nested {"id": ...}
        	// objects.
        	json.put("targetService", rowObject.getTargetService());
        }

        //employee
        if (rowObject.getEmployee() != null) {
        	JSONObject employee = new JSONObject();
        	employee.put("id", rowObject.getEmployee().getId());
        	json.put("employee", employee);
        }

        //tour name
        if (rowObject.getTourName() != null) {
        	JSONObject tour = new JSONObject();
        	tour.put("id", rowObject.getTourName().getId());
        	json.put("tourName", tour);
        }

        //job no
        if (rowObject.getJobNo() != null && !rowObject.getJobNo().equals("")) {
        	// A null or empty job number is sent as the string "0", so the key is always present.
        	json.put("jobNo", rowObject.getJobNo());
        } else {
        	json.put("jobNo", "0");
        }
        
        //visit name
        if (rowObject.getVisitName() != null && !rowObject.getVisitName().equals("")) {
        	json.put("visitName", rowObject.getVisitName());
        }

        //room
        if (rowObject.getRoomNo() != null) {
        	JSONObject room = new JSONObject();
        	room.put("id", rowObject.getRoomNo().getId());
        	json.put("roomNo", room);
        }
        
        //start time
        if(rowObject.getStartTimeRoom()!=0){
        	// Zero means unset, so the key is left out instead of being sent as 0; the end time
        	// below follows the same rule.
        	json.put("startTimeRoom", rowObject.getStartTimeRoom());
        }
        
        //end time
        if(rowObject.getEndTimeRoom()!=0){
        json.put("endTimeRoom", rowObject.getEndTimeRoom());
        }
        
        //related date
        if (rowObject.getRelatedDate() != 0) {
        	json.put("relatedDate", rowObject.getRelatedDate());
        } else {
        	// A zero related date is replaced by this fixed millisecond value instead of being
        	// omitted.
        	json.put("relatedDate", 1480464000000l); //default related date
        }

        
        return json;
    }

    /**
     * Builds the incident body. The target service comes from the application's current state at
     * upload time, not from the stored row.
     */
    private JSONObject incidentToJson (IncidentReported rowObject) throws JSONException {
        JSONObject json = new JSONObject();
        
        if (WsrApplication.getInstance().getTargetService() != null) {
        	json.put("targetService", WsrApplication.getInstance().getTargetService().getId());
        }
        
        //room
        if (rowObject.getRoomId() != null) {
        	JSONObject room = new JSONObject();
        	room.put("id", rowObject.getRoomId());
        	json.put("room", room);
        }
        
        //tour name
        if (rowObject.getTourName() != null) {
        	JSONObject tour = new JSONObject();
        	tour.put("id", rowObject.getTourName().getId());
        	json.put("tourName", tour);
        }
        
        //employee
        if (rowObject.getEmployeeId() != null) {
        	JSONObject employee = new JSONObject();
        	employee.put("id", rowObject.getEmployeeId());
        	json.put("employee", employee);
        }
        
        //potential incident name
        if (rowObject.getPotentialIncidentId() != null && !rowObject.getPotentialIncidentId().equals("")) {
        	JSONObject potentialIncident = new JSONObject();
        	potentialIncident.put("id", rowObject.getPotentialIncidentId());
        	json.put("incident", potentialIncident);
        }
        
        //timestamp
        json.put("timestamp", rowObject.getTimestamp());
        
        //image
        if (rowObject.getDataPayload() != null) {
        	// NO_WRAP gives Base64 text without inserted line breaks; the full encoded image is
        	// also written to the log.
        	String encoded = Base64.encodeToString(rowObject.getDataPayload(), Base64.NO_WRAP);
            logInfo("ENCODED IMAGE: " + encoded);
        	JSONArray imageArr = new JSONArray();
        	JSONObject image = new JSONObject();
        	// The file name is the incident timestamp plus ".png", e.g. timestamp 1500 gives
        	// "1500.png"; the image goes into a one-element array.
        	image.put("filename", rowObject.getTimestamp() + ".png");
        	image.put("file", encoded);
        	imageArr.put(image);
        	json.put("image", imageArr);
        }
        
        return json;
    }
    
    /**
     * Builds one SOS row from the application's current employee, room and tours; a null recipient
     * gives the general alert without any recipient keys. Phones and emails are converted to JSON
     * arrays through EnAssignment.
     */
    private JSONObject sosToJson (Employee recepient) throws JSONException {
        JSONObject json = new JSONObject();
        
        //employee
        if (WsrApplication.getInstance().getEmployee() != null) {
        	// JSONObject.put with a null value removes the key, so a missing name or NFC tag is
        	// simply absent from the row.
        	JSONObject employee = new JSONObject();
        	employee.put("id", WsrApplication.getInstance().getEmployee().getId());
        	json.put("employee", employee);
        	json.put("employeeNFCTag", WsrApplication.getInstance().getEmployee().getNfcTag());
        	json.put("employeeFirstName", WsrApplication.getInstance().getEmployee().getFirstName());
        	json.put("employeeLastName", WsrApplication.getInstance().getEmployee().getLastName());
        	
        	if (WsrApplication.getInstance().getEmployee().getPhone() != null) {
        		JSONArray phonesArray = EnAssignment.EnAssignmentToJsonArray(WsrApplication.getInstance().getEmployee().getPhone());
        		logInfo("SOS employee phone: + " + phonesArray.toString());
        		json.put("employeePhone", phonesArray);
        	}
        }
        
        //room
        if (WsrApplication.getInstance().getRoom() != null) {
        	JSONObject room = new JSONObject();
        	room.put("id", WsrApplication.getInstance().getRoom().getId());
        	json.put("room", room);
        }
        
        //recepient
        if (recepient != null) {
        	// Each recipient gets its own row with the same employee, room and tour fields;
        	// dateTime is read when each row is built, so it can differ slightly between rows of
        	// one alert.
        	JSONObject recipient = new JSONObject();
        	recipient.put("id", recepient.getId());
        	json.put("recipient", recipient);
        	
        	if (recepient.getEmail() != null) {
            	JSONArray emailsArray = EnAssignment.EnAssignmentToJsonArray(recepient.getEmail());
        		logInfo("SOS recepient email: + " + emailsArray.toString());
            	json.put("recipientEmail", emailsArray);
            }
        	
        	
        	json.put("recipientFirstName", recepient.getFirstName());
        	json.put("recipientLastName", recepient.getLastName());
        }
        
        //tour name
        if (WsrApplication.getInstance().getCurrentTours() != null) {
        	JSONObject tourName = new JSONObject();
        	// Only the id of the current tours object is sent here, while the SOS loop uses its
        	// properties list.
        	tourName.put("id", WsrApplication.getInstance().getCurrentTours().getId());
        	json.put("tourName", tourName);
        }
        
        //date time
        json.put("dateTime", Long.valueOf(new Date().getTime()));
        
        return json;
    }
    
    /**
     * Builds the shift time report; times are milliseconds and are converted to hours for
     * workingHours and breakHours.
     */
    private JSONObject shiftToJson (WorkingTimePerShift rowObject) throws JSONException {
        JSONObject json = new JSONObject();
        
        json.put("employeeNo", rowObject.getEmployeeNo());
        json.put("employeeFirstName", rowObject.getEmployeeFirstName());
        json.put("employeeLastName", rowObject.getEmployeeLastName());
        json.put("workStartTime", rowObject.getWorkStartTime());
        
        if (rowObject.getWorkStopTime() != 0) { // zero while the shift has not ended
        	json.put("workStopTime", rowObject.getWorkStopTime());
        }
        
        json.put("workStartTour", rowObject.getWorkStartTour());
        json.put("workStopTour", rowObject.getWorkStopTour());
        
        // getInstance uses the default locale, whose decimal separator may be a comma, which the
        // replace calls below turn into a dot. With no fraction settings, at most three fraction
        // digits are kept.
        NumberFormat numberFormat = NumberFormat.getInstance();
        // Only two integer digits are kept and higher ones are cut off, so 125.5 hours would be
        // formatted as "25.5".
        numberFormat.setMaximumIntegerDigits(2);
        numberFormat.setGroupingUsed(false);
        
        // For an open shift the stop time is zero, the difference is negative and workingHours is
        // left out. The check does not subtract the pause, so a pause longer than the shift still
        // yields a negative value.
        if (rowObject.getWorkStopTime() - rowObject.getWorkStartTime() >= 0) {
        	// Example: start 0, stop 9,000,000 ms, pause 1,800,000 ms gives 7,200,000 / 3,600,000
        	// = 2.0 hours, formatted as "2"; a net 5,400,000 ms gives "1.5".
        	json.put("workingHours", numberFormat.format(((double)(rowObject.getWorkStopTime() - rowObject.getWorkStartTime()
            		- rowObject.getPauseDuration())/1000/60/60)).replace(",", "."));
        }
        
        // Always sent; a zero pause gives "0".
        json.put("breakHours", numberFormat.format(((double)rowObject.getPauseDuration()/1000/60/60)).replace(",", "."));

        return json;
    }
    
    /**
     * Resolves the table id for a flavor and table name with a GET. All response lines are joined
     * without separators and every double quote is removed, so a quoted body such as "abc" becomes
     * abc.
     */
    private String getTableId(String flavor, String tableName) {
		String data = "";
		
		String apiUrl     = AppConfig.getBaseUrl() + "/api";
		// Flavor, table name and ticket are inserted without URL encoding.
		String baseServiceUrl = apiUrl + "/ag/db/table/id/" + flavor + "/" + tableName + "?ticket=" + session.getTicket();
        HttpURLConnection conn = null;
        try {
        	URL url = new URL(baseServiceUrl);
        	conn = (HttpURLConnection) url.openConnection();
        	conn.setRequestMethod("GET");
        	conn.setRequestProperty("Accept", "application/json");

        	// A non-200 status throws RuntimeException, which is not caught here and reaches the
        	// caller's catch. An IOException reaches it as a RuntimeException too.
        	if (conn.getResponseCode() != 200) {
        		throw new RuntimeException("Failed : HTTP error code : "
        				+ conn.getResponseCode());
        	}

        	// No charset is given, so the reader decodes with the platform default charset.
        	BufferedReader br = new BufferedReader(new InputStreamReader(
        		(conn.getInputStream())));

        	String output;
        	while ((output = br.readLine()) != null) {
        		data += output;
        	}
        	
        	data = data.replace("\"" , "");

        } catch (MalformedURLException e) {

        	// A malformed URL is only printed, and the method returns without throwing and with
        	// nothing read.
        	e.printStackTrace();

        } catch (IOException e) {

        	// Wrapping in an unchecked exception lets the method declare no checked exception
        	// while still aborting the caller's current row.
        	throw new RuntimeException(e);

        } finally {
        	if (conn != null) {
        		// Runs on every path, including the thrown non-200 case.
        		conn.disconnect();
        	}
        }
        
        return data;
	}
}
