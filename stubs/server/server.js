// Stands in for the company's servers, for local runs and tests only (all on 127.0.0.1):
// - port 80: the sign-in server (POST /login.json) and the company API (/api/ag/...);
// - port 6984: the replication server (a Sync Gateway in production), database "ag": the CouchDB
//   replication protocol is handed on to express-pouchdb over an in-memory PouchDB, channels are
//   served by the filter _design/sync_gateway/bychannel, and every request needs the session
//   cookie that the user answer gave.
// - port 80 also: the cell-data server that OpenCellIDUploadService sends its measurements to
//   (POST /ocid/upload?key=...&app=...&testing=..., CSV body).
// Seeded from data.json. `node server.js CMD ARGS...` runs CMD once the servers listen and
// stops them when it ends. Test helpers on both ports: GET/DELETE /_stub/received, POST /_stub/reset.
'use strict';
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');
const express = require('express');
const expressPouchDB = require('express-pouchdb');
const dbs = require('express-pouchdb/lib/create-or-delete-dbs');
const PouchDB = require('pouchdb-core')
  .plugin(require('pouchdb-adapter-memory'))
  .plugin(require('pouchdb-mapreduce'))
  .defaults({adapter: 'memory'});

const DB = 'ag';
const REPLICATION_URL = 'http://localhost:6984/' + DB;
let data;                  // the seed, read again on each reset
const tickets = new Map(); // ticket -> {user, session}
const received = [];       // what the API received: {method, path, body}
const rows = new Set();    // the row ids the API gave out
let rowCount = 0;

// Keeps a doc whose channels meet the channels asked for (comma-separated, as Couchbase Lite sends them).
const bychannel = function (doc, req) {
  var wanted = String(req.query.channels || '').split(',');
  return (doc.channels || []).some(function (c) { return wanted.indexOf(c) >= 0; });
};

// "now+M" -> M minutes from now in ms; anything else as it is.
function time(v) {
  const m = typeof v === 'string' && /^now\+(\d+)$/.exec(v);
  return m ? Date.now() + m[1] * 60000 : v;
}

function seedDocs() {
  const scope = data.company + '_' + data.flavor;
  const docs = [{_id: '_design/sync_gateway', filters: {bychannel: bychannel.toString()}}];
  for (const [name, table] of Object.entries(data.tables)) {
    const tableId = scope + '_' + name;
    docs.push({
      _id: tableId, $type: 'table', $company: data.company, name, appId: data.flavor,
      replicationType: table.replicationType, channels: ['apptables_' + scope],
      columns: Object.entries(table.columns).map(([field, type]) => ({
        name: field, field, id: field, dataTypeDefinitionId: type,
        settings: type === 'pictures' ? {replicate: true} : {}}))});
    for (const row of table.rows) {
      const doc = {$tableId: tableId, $company: data.company, channels: ['appdata_' + tableId]};
      for (const [k, v] of Object.entries(row)) doc[k] = time(v);
      if (typeof row.image === 'string') {
        const fileId = 'file-' + row._id, filename = row._id + '.png';
        doc.image = [{id: fileId, filename}];
        docs.push({
          _id: fileId, $type: 'file', $company: data.company, fileName: row._id, columnType: 'pictures',
          channels: ['appfiles_' + tableId + '_image'],
          _attachments: {[filename]: {content_type: 'image/png', data: data.images[row.image]}}});
      }
      docs.push(doc);
    }
  }
  return docs;
}

async function reset() {
  data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
  await dbs.getOrCreateDB(PouchDB, DB); // deleteDB destroys only a db it has cached
  await dbs.deleteDB(PouchDB, DB);
  const db = await dbs.getOrCreateDB(PouchDB, DB);
  await db.bulkDocs(seedDocs());
}

function tableIds(user) {
  const names = Object.keys(data.tables).concat(data.uploadTables);
  return names.map(name => user.company + '_' + data.flavor + '_' + name);
}

function keep(req, res, answer, path = req.path) {
  let body = req.body;
  try { body = JSON.parse(body); } catch (e) { /* kept as text */ }
  const entry = {method: req.method, path, body};
  received.push(entry);
  console.log(JSON.stringify(entry));
  res.json(answer);
}

const stub = express.Router();
stub.get('/_stub/received', (req, res) => res.json(received));
stub.delete('/_stub/received', (req, res) => { received.length = 0; res.json({ok: true}); });
stub.post('/_stub/reset', (req, res, next) => reset().then(() => res.json({ok: true}), next));

// Sign-in server and company API (port 80)
const api = express();
api.use(stub);
api.post('/login.json', express.urlencoded({extended: false}), (req, res) => {
  const {username = '', password} = req.body || {};
  const user = data.users.find(u => u.username === username && u.password === password);
  if (!user) {
    return res.json({userId: -1, username, ticket: '', role: '', code: '1', error: 'invalid_credentials',
      errorDescription: 'Wrong user name or password', language: '', passwordDaysLeft: 0, minSecurity: false});
  }
  const ticket = crypto.randomBytes(16).toString('hex');
  tickets.set(ticket, {user, session: crypto.randomBytes(20).toString('hex')});
  res.json({userId: user.userId, username, ticket, role: user.role, code: '', error: '', errorDescription: '',
    language: user.language, passwordDaysLeft: user.passwordDaysLeft, minSecurity: user.minSecurity});
});
api.use('/api/ag', express.text({type: () => true, limit: '20mb'}), (req, res, next) => {
  const known = tickets.get(req.query.ticket);
  if (!known) return res.status(401).send('access denied');
  req.user = known.user;
  req.session = known.session;
  next();
});
api.get('/api/ag/user', (req, res) => res.json({
  userId: String(req.user.userId), userName: req.user.username, company: req.user.company,
  replicationDetails: {url: REPLICATION_URL, replicationCookies: {SyncGatewaySession: req.session}}}));
api.get('/api/ag/db/table/id/:flavor/:name', (req, res) => {
  const id = req.user.company + '_' + req.params.flavor + '_' + req.params.name;
  if (!tableIds(req.user).includes(id)) return res.status(404).json({error: 'not_found'});
  res.json(id);
});
api.post('/api/ag/db/table/:tableId/row', (req, res) => {
  if (!tableIds(req.user).includes(req.params.tableId)) return res.status(404).json({error: 'not_found'});
  const id = 'row-' + (++rowCount);
  rows.add(id);
  keep(req, res, {_id: id});
});
api.put('/api/ag/db/row/:id', (req, res) => {
  if (!rows.has(req.params.id)) return res.status(404).json({error: 'not_found'});
  keep(req, res, {_id: req.params.id});
});
// Cell-data server: keeps the measurements with the query (key, app, testing) in the path.
api.post('/ocid/upload', express.text({type: () => true}), (req, res) => keep(req, res, {ok: true}, req.originalUrl));

// Replication server (port 6984)
const replication = express();
replication.use(stub);
replication.use('/' + DB, (req, res, next) => {
  const cookie = /(?:^|;\s*)SyncGatewaySession=([^;]+)/.exec(req.headers.cookie || '');
  if (cookie && [...tickets.values()].some(t => t.session === cookie[1])) return next();
  console.log('401 ' + req.method + ' /' + DB + req.path + ' (no valid session cookie)');
  res.status(401).json({error: 'Unauthorized', reason: 'Login required'});
});
// Couchbase Lite POSTs its _changes options (feed, since, filter, channels...) as a JSON body:
// hand them on as the query string express-pouchdb reads.
replication.post('/' + DB + '/_changes', express.json(), (req, res, next) => {
  for (const [k, v] of Object.entries(req.body || {})) req.query[k] = typeof v === 'string' ? v : JSON.stringify(v);
  next();
});
const pouch = expressPouchDB({mode: 'minimumForPouchDB'});
replication.use(pouch);

function listen(app, port) {
  return new Promise((ok, fail) => app.listen(port, '127.0.0.1', ok).on('error', fail));
}

pouch.setPouchDB(PouchDB)
  .then(reset)
  .then(() => Promise.all([listen(api, 80), listen(replication, 6984)]))
  .then(() => console.log('stub server ready'))
  // with a command after the script's name: runs it, then ends with its exit code
  .then(() => process.argv.length > 2 && require('child_process')
    .spawn(process.argv[2], process.argv.slice(3), {stdio: 'inherit'})
    .on('exit', code => process.exit(code === null ? 1 : code)))
  .catch(e => { console.error(e); process.exit(1); });
