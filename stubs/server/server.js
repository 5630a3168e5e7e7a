// Stand-in replacement of the app's backend (stubs/server/): the REST API under /ci/ and /special/,
// the chat over socket.io, uploaded files, generated images, the task page and plain H5 pages.
// Start: node stubs/server/server.js [port] (default 8899, or env PORT). The catalog is seeded from
// data.json; everything else is computed from the requests and kept in memory (uploads on disk).
// SMS codes stand in for the gateway: printed to stdout and appended to outbox.txt as JSON lines.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const zlib = require('zlib');
const busboy = require('busboy');
const { Server } = require('socket.io');

const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const PORT = Number(process.argv[2] || process.env.PORT || 8899);
const UPLOADS = path.join(__dirname, 'uploads');
const OUTBOX = path.join(__dirname, 'outbox.txt');
const INIT_SALT = 'SIGN_SALT_PLACEHOLDER'; // the salt ServiceApi.InIt signs app/init with
const HTML = 'text/html; charset=utf-8';

// ---------- helpers ----------
const md5 = s => crypto.createHash('md5').update(s, 'utf8').digest('hex');
const rand = n => crypto.randomBytes(n).toString('hex');
const pad = n => String(n).padStart(2, '0');
const today = (d = new Date()) => `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())}`;
const now = (d = new Date()) => `${today(d)} ${pad(d.getHours())}:${pad(d.getMinutes())}:${pad(d.getSeconds())}`;
const has = v => v !== undefined && v !== null && !['', '0', 'null', '不限'].includes(v); // "0"/"不限" mean any; a null id arrives as "null"
const list = v => String(v || '').split(',').map(s => s.trim()).filter(Boolean);
const num = v => parseFloat(String(v ?? '').replace(/[^\d.-]/g, ''));
const esc = s => String(s).replace(/[&<>"]/g, c => ({ '&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;' }[c]));
const dec = s => { try { return decodeURIComponent(String(s).replace(/\+/g, ' ')); } catch (e) { return String(s); } };
const obj = v => { try { return (typeof v === 'string' ? JSON.parse(v) : v) || {}; } catch (e) { return {}; } };
const pub = r => Object.fromEntries(Object.entries(r).filter(([k]) => k[0] !== '_')); // drops internal _keys
let seq = 20000;
const nextId = () => String(++seq);
class Fail extends Error { constructor(message, code = '400') { super(message); this.code = code; } }

function parseQuery(raw) { // the last of a repeated key wins (role, city)
	const q = {};
	for (const part of raw.split('&')) {
		if (!part) continue;
		const i = part.indexOf('=');
		q[dec(i < 0 ? part : part.slice(0, i))] = i < 0 ? '' : dec(part.slice(i + 1));
	}
	return q;
}
function pageOf(items, q, def = 10) {
	const size = Math.max(1, parseInt(q.size) || def), page = Math.max(1, parseInt(q.page) || 1);
	return { items: items.slice((page - 1) * size, page * size), size, total: items.length };
}
// Paths of this server in the seed and in stored data become absolute URLs from the Host header.
const absAll = (v, host) => typeof v === 'string' ? (/^\/(images|h5|uploads|hongbao|download)\//.test(v) ? `http://${host}${v}` : v)
	: Array.isArray(v) ? v.map(x => absAll(x, host))
	: v && typeof v === 'object' && !(v instanceof Set) ? Object.fromEntries(Object.entries(v).map(([k, x]) => [k, absAll(x, host)])) : v;

// ---------- state ----------
const byId = a => new Map(a.map(x => [x.id, x]));
const companies = byId(seed.companies), pois = byId(seed.pois);
const catalog = new Map(); // product id -> {type, p}
for (const [type, items] of Object.entries(seed.products)) for (const p of items) catalog.set(p.id, { type, p });
const BLANK_USER = { role: 'normal', mobile: '', password: '', nickname: '', gender: '', email: '', points: 0, the3rd_from: '', openid: '', unionid: '',
	tui_mobile: '', categoryid: '', subtype: '', company_id: '', poi_id: '', position: '', biz: '', introduce: '', phone: '', city: '' };
const users = new Map(seed.users.map(u => [u.id, { ...BLANK_USER, avatar: `/images/avatar_${u.id}.png`, ...u }]));
const devices = new Map();  // deviceid|appid -> {token, shown: next tasks already handed out}
const sessions = new Map(); // sid -> {uid, device}
const smsLog = new Map();   // sms_id -> {mobile, code, used, time}
const favorites = [], contacts = [], comments = [], complaints = [], feedbacks = [], orders = [], responses = [], chats = [], payments = [];
const viewed = new Set();   // uid|product|day that already earned points
const findUser = f => [...users.values()].find(f);
const devKey = q => `${q.deviceid || ''}|${q.appid || ''}`;

// ---------- geo ----------
function meters(a, b) {
	const rad = x => x * Math.PI / 180, dLat = rad(b.lat - a.lat), dLng = rad(b.lng - a.lng);
	const h = Math.sin(dLat / 2) ** 2 + Math.cos(rad(a.lat)) * Math.cos(rad(b.lat)) * Math.sin(dLng / 2) ** 2;
	return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
}
const fmtDist = m => m < 1000 ? `${m}m` : `${(m / 1000).toFixed(1)}km`;
const cityOf = name => seed.cities.find(c => name && String(name).replace(/市$/, '') === c.city);
const parsePoi = s => { const [lng, lat] = String(s || '').split(',').map(Number); return lng && lat ? { lng, lat } : null; };
const origin = q => parsePoi(q.poi) || cityOf(q.city) || null; // the request's "lng,lat", else its city centre
function place(p, o) {
	if (!p) return { poi: '', poi_id: '', address: '', phone: '', distance: '', distance_num: 0, _d: null };
	const d = o ? meters(o, p) : null;
	return { poi: `${p.lng},${p.lat}`, poi_id: p.id, address: p.address, phone: p.phone, distance: d === null ? '' : fmtDist(d), distance_num: d || 0, _d: d };
}
function nearest(ids, o) {
	const ps = (ids || []).map(id => pois.get(id)).filter(Boolean);
	return o ? ps.sort((a, b) => meters(o, a) - meters(o, b))[0] : ps[0];
}

// ---------- catalog ----------
const MANAGER_CAT = { 'poi/manager': '19', 'poi/loanManager': '35', 'poi/insuranceManager': '2', 'poi/securitiesManager': '37' };
const LISTS = new Set([...Object.keys(seed.products), ...Object.keys(MANAGER_CAT), 'atm', 'securities']);
const TIPS = new Set(['bank', 'securities', 'insurance', 'atm', 'groupon', ...Object.keys(MANAGER_CAT)]);
const logo = id => `/images/logo_${id}.png`;

function productRow(type, p, at, o) {
	const { pois: ids = [], promote, ...fields } = p, c = companies.get(p.company_id) || {};
	const r = { ...fields, company_name: c.short_name, ...place(at, o), _subtype: p.subtype, _pois: ids, _promote: promote,
		_companies: [p.company_id, ...ids.map(id => pois.get(id).company_id)], _text: [p.name, p.title, c.name, at && at.name].join(' ') };
	if (type === 'bank') Object.assign(r, { title: p.name, name: at.name, _product: p.name });
	if (type === 'fund') Object.assign(r, { companyName: c.short_name, distance_num: String(r.distance_num) });
	if (type === 'insurance') r.title = p.name;
	if (type === 'p2p') r.company_short_name = c.short_name;
	if (type === 'creditpop') Object.assign(r, { company_short_name: c.short_name, bank_id: p.company_id, org: at.name, img: `/images/creditpop_${p.id}.png` });
	if (type === 'groupon') Object.assign(r, { companyId: p.company_id, org: at.name });
	return r;
}
function rows(method, o) {
	if (MANAGER_CAT[method]) return [...users.values()].filter(u => u.role === 'manager' && u.categoryid === MANAGER_CAT[method]).map(u => {
		const c = companies.get(u.company_id) || {};
		return { userid: u.id, handle: u.nickname, avatar: u.avatar, company_name: c.short_name || '', biz: u.biz, introduct: u.introduce,
			...place(pois.get(u.poi_id), o), _subtype: u.subtype, _companies: [u.company_id], _pois: [u.poi_id], _text: u.nickname + c.name + u.biz };
	});
	if (method === 'atm' || method === 'securities') return seed.pois.filter(p => method === 'atm' ? p.kind === 'atm'
		: p.kind === 'branch' && companies.get(p.company_id).kind === 'securities').map(p => {
		const c = companies.get(p.company_id);
		const r = { id: p.id, name: p.name, company_id: c.id, ...place(p, o), _subtype: '', _companies: [c.id], _pois: [p.id], _text: p.name + c.name + p.address };
		return Object.assign(r, method === 'atm' ? { bankName: c.short_name, bankId: c.id } : { shortName: c.short_name, tradeCommission: c.tradeCommission });
	});
	return (seed.products[method] || []).map(p => productRow(method, p, nearest(p.pois, o), o));
}
const BRACKETS = { rank: ['investPeriod', { 1: [0, 90], 2: [90, 180], 3: [180, 365], 4: [365, Infinity] }],
	mininvestor: ['minInvestAmount', { 1: [0, 5e4], 2: [5e4, 2e5], 3: [2e5, Infinity] }],
	saleforcity: ['yearly_increment', { 1: [0, 4], 2: [4, 5], 3: [5, Infinity] }] };

// The map sends distance 2000 when zoomed in and the code 2001 when zoomed out, which widens the search to 10 km.
const radiusOf = q => q.distance === '2001' ? 10000 : Number(q.distance) || 0;
function search(method, q, productsMode) {
	const o = origin(q), radius = radiusOf(q);
	let rs = rows(method, o);
	if (method === 'creditpop' && q.type === 'promote') rs = rs.filter(r => r._promote);
	if (q.keyword) rs = rs.filter(r => r._text.includes(q.keyword));
	for (const k of ['company_id', 'bank_id']) if (has(q[k])) rs = rs.filter(r => list(q[k]).some(id => r._companies.includes(id)));
	if (has(q.product_subtype)) rs = rs.filter(r => list(q.product_subtype).includes(r._subtype));
	if (productsMode && has(q.poi_id)) rs = rs.filter(r => r._pois.includes(q.poi_id) || r._companies.includes(q.poi_id));
	if (!productsMode && parsePoi(q.poi) && radius > 0) rs = rs.filter(r => r._d === null || r._d <= radius);
	if (q.type === 'bank') { // the search screen's conditions (SearchModel)
		for (const [k, [field, br]] of Object.entries(BRACKETS)) if (has(q[k]))
			rs = rs.filter(r => list(q[k]).some(s => br[s] && num(r[field]) >= br[s][0] && num(r[field]) < br[s][1]));
		for (const k of ['risk', 'guarantee']) if (has(q[k])) rs = rs.filter(r => list(q[k]).includes(r[k]));
	}
	if (q.sort) {
		const key = r => q.sort === 'distance' ? (r._d ?? Infinity) : (isNaN(num(r[q.sort])) ? -Infinity : num(r[q.sort]));
		const order = q.order || (q.sort === 'distance' ? 'asc' : 'desc'); // without one: nearest, or highest, first
		rs.sort((a, b) => ((key(a) > key(b)) - (key(a) < key(b))) * (order === 'desc' ? -1 : 1));
	}
	if (method === 'creditpop' && q.favoritecard) { // the user's own cards first
		const fav = r => list(q.favoritecard).includes(r.bank_id) ? 1 : 0;
		rs.sort((a, b) => fav(b) - fav(a));
	}
	return rs;
}
function institution(q) { // the `company` header of <type>/products and poi/manager
	const p = pois.get(q.poi_id), c = p ? companies.get(p.company_id) : [q.poi_id, q.company_id, q.bank_id].map(id => companies.get(id)).find(Boolean);
	if (p) return { id: p.id, name: p.name, phone: p.phone, address: p.address, logo_img: logo(c.id) };
	return c ? { id: c.id, name: c.name, phone: c.phone, address: c.address, logo_img: logo(c.id) } : { id: '', name: '', phone: '', address: '', logo_img: '' };
}
function listResponse(method, q, productsMode) {
	const pg = pageOf(search(method, q, productsMode), q);
	const data = { items: pg.items.map(r => pub(productsMode && r._product ? { ...r, name: r._product } : r)), size: pg.size, total: pg.total };
	if (TIPS.has(method) && !productsMode) {
		const name = seed.types[method].name, radius = radiusOf(q);
		data.tips = !pg.total ? `您周边暂无${name}，换个条件试试` : parsePoi(q.poi) && radius ? `您周边${radius}米内共有${pg.total}个${name}` : `共找到${pg.total}个${name}`;
	}
	if (productsMode || method === 'poi/manager') data.company = institution(q);
	return data;
}
function award(ctx, id) { // points for the first look at a product each day
	if (!ctx.user) return '0';
	const key = `${ctx.user.id}|${id}|${today()}`;
	if (viewed.has(key)) return '0';
	viewed.add(key);
	ctx.user.points += seed.app.addpoint;
	return String(seed.app.addpoint);
}
const isFav = (ctx, id) => ctx.user && favorites.some(f => f.userid === ctx.user.id && f.entityid === id) ? '1' : '0';
function managersAt(at, companyId) {
	const ms = [...users.values()].filter(u => u.role === 'manager');
	const here = ms.filter(u => at && u.poi_id === at.id);
	return (here.length ? here : ms.filter(u => u.company_id === companyId)).map(u => ({ id: u.id, name: u.nickname, title: u.position }));
}
function detail(type, ctx) {
	const q = ctx.q, o = origin(q);
	if (type === 'securities') { // id is a securities company (or one of its branches)
		const c = companies.get(q.id) || companies.get((pois.get(q.id) || {}).company_id);
		if (!c || c.kind !== 'securities') throw new Fail('证券机构不存在');
		const ids = seed.pois.filter(p => p.company_id === c.id && p.kind === 'branch').map(p => p.id);
		const at = ids.includes(q.poi_id) ? pois.get(q.poi_id) : nearest(ids, o);
		return pub({ ...place(at, o), id: c.id, company_id: c.id, name: at ? at.name : c.name, company_name: c.short_name, tradeCommission: c.tradeCommission,
			createAccountUrl: c.createAccountUrl, hotline: c.hotline, phone: at ? at.phone : c.phone, address: at ? at.address : c.address,
			addpoint: award(ctx, c.id), favorite: isFav(ctx, c.id), manager: managersAt(at, c.id) });
	}
	const e = catalog.get(q.id);
	if (!e || e.type !== type) throw new Fail('产品不存在或已下架');
	const p = e.p, c = companies.get(p.company_id) || {};
	const at = (p.pois || []).includes(q.poi_id) ? pois.get(q.poi_id) : nearest(p.pois, o), ac = at ? companies.get(at.company_id) : c;
	const r = Object.assign(productRow(type, p, at, o), { name: p.name, hotline: c.hotline, phone: at ? at.phone : c.phone, address: at ? at.address : c.address,
		addpoint: award(ctx, p.id), favorite: isFav(ctx, p.id), manager: managersAt(at, p.company_id) });
	if (type === 'fund') Object.assign(r, { companyShortName: c.short_name, bankName: ac.short_name, bankId: ac.id });
	if (type === 'creditpop') r.today_valid = p.start_date <= today() && today() <= p.end_date ? '1' : '0';
	if (type === 'groupon') Object.assign(r, { companyName: ac.short_name, logoUrl: logo(p.company_id) });
	return pub(r);
}
const COMPANY_KIND = { bank: 'bank', atm: 'bank', fund: 'fund', insurance: 'insurance', securities: 'securities', p2p: 'p2p' };
function companiesFor(type) {
	const of = ids => [...new Set(ids)].map(id => companies.get(id));
	if (type === 'creditpop' || type === 'groupon') return of(seed.products[type].map(p => p.company_id));
	if (type === 'fund2') return of(seed.products.fund.map(p => p.company_id)); // the fund companies
	return seed.companies.filter(c => c.kind === COMPANY_KIND[type]);
}
function companyPage(cs, q) {
	const items = cs.filter(c => !q.keyword || (c.name + c.short_name).includes(q.keyword)).map(c => ({ id: c.id, name: c.short_name }));
	if (q.size) return pageOf(items, q);
	// Without a size the app pages by 20 and reads 21 rows as "more follow", dropping the repeated first row of later pages.
	const page = Math.max(1, parseInt(q.page) || 1);
	return { items: items.slice((page - 1) * 20, page * 20 + 1), size: 20, total: items.length };
}

// ---------- users ----------
const STATUS_TXT = { PENDING: '待响应', RESPONSE: '已响应', CONFIRM: '已确认', CANCEL: '已取消' };
function session(q) {
	const s = sessions.get(q.sid);
	return s && s.uid === q.uid && users.has(s.uid) ? { user: users.get(s.uid), sid: q.sid } : { user: null };
}
const need = ctx => { if (!ctx.user) throw new Fail('登录已失效，请重新登录', '500'); return ctx.user; };
const loginData = (u, sid) => ({ sid, uid: u.id, points: String(u.points), avatar: u.avatar, nickname: u.nickname, email: u.email,
	level: String(1 + Math.floor(u.points / 100)), mobile: u.mobile || '', check_status: u.role === 'manager' ? '1' : '0', role: u.role });
function startSession(u, q) {
	for (const [sid, s] of sessions) if (s.uid === u.id) sessions.delete(sid);
	const sid = rand(16);
	sessions.set(sid, { uid: u.id, device: devKey(q) });
	return loginData(u, sid);
}
function login(u, q) { // one device at a time: another device's session needs transfer=1 and is then ended
	const elsewhere = [...sessions.values()].some(s => s.uid === u.id && s.device !== devKey(q));
	if (elsewhere && q.transfer !== '1') throw new Fail('该账号已在其他设备登录，继续登录将使其下线，是否继续？', '503');
	if (elsewhere) {
		emitUser(u.id, 'push', { content: '您的账号已在其他设备登录', extras: JSON.stringify({ type: 'router', menu_id: '908', url: '' }) });
		userSockets.delete(u.id);
	}
	return startSession(u, q);
}
function newUser(fields) {
	const id = nextId(), u = { ...BLANK_USER, id, avatar: `/images/avatar_${id}.png`, ...fields };
	users.set(id, u);
	return u;
}
function verifyCode(q, mobile) { // an SMS code is good once, for its own mobile, for 10 minutes
	const s = smsLog.get(q.sms_id);
	if (!s || s.used || s.code !== q.code || s.mobile !== mobile || Date.now() - s.time > 600000) throw new Fail('验证码错误或已失效');
	s.used = true;
}
function userOut(u, me) {
	const c = companies.get(u.company_id) || {}, p = pois.get(u.poi_id), pos = p || u.position_fix || {};
	return { uid: u.id, userid: u.id, nickname: u.nickname, handle: u.nickname, avatar: u.avatar, mobile: u.mobile || '', gender: u.gender || '',
		email: u.email, role: u.role, points: String(u.points), level: String(1 + Math.floor(u.points / 100)), the3rd_from: u.the3rd_from,
		check_status: u.role === 'manager' ? '1' : '0', check_txt: u.role === 'manager' ? '已认证' : '未认证', categoryid: u.categoryid,
		company_id: u.company_id, company_name: u.company_name || c.short_name || '', position: u.position, biz: u.biz, introduce: u.introduce,
		address: p ? p.address : u.address || '', phone: u.phone, lat: pos.lat ? String(pos.lat) : '', lng: pos.lng ? String(pos.lng) : '', poi_id: u.poi_id,
		is_my_contact: !!me && contacts.some(x => x.userid === me.id && x.cuserid === u.id) };
}

// ---------- orders and chats ----------
function responseOut(r) {
	const m = users.get(r.dst_user_id);
	return { id: r.id, order_id: r.order_id, user_id: r.user_id, dst_user_id: r.dst_user_id, status: r.status, status_txt: STATUS_TXT[r.status],
		response_memo: r.response_memo, handle: m.nickname, avatar: m.avatar, cdate: r.cdate };
}
function orderOut(o) {
	const rs = responses.filter(r => r.order_id === o.id && r.status !== 'PENDING');
	return { ...o, voice_url: o.voice, responses: String(rs.length), status: rs.length ? 'RESPONSE' : 'WAIT', user_list: rs.map(responseOut) };
}
function myOrder(ctx, id) {
	const o = orders.find(x => x.id === id && x.userid === need(ctx).id);
	if (!o) throw new Fail('预约不存在');
	return o;
}
function openChat(ctx, otherId, context) { // the one chat of the session user and the other user, opened on first use
	const me = need(ctx), other = users.get(otherId);
	if (!other) throw new Fail('对方用户不存在');
	if (other.id === me.id) throw new Fail('不能和自己对话');
	let c = chats.find(x => [x.a, x.b].includes(me.id) && [x.a, x.b].includes(other.id));
	if (!c) {
		const id = nextId();
		c = { id, room_id: `room_${id}`, a: me.id, b: other.id, context: {}, history: [], last_msg: '', cdate: now(), mtime: Date.now(), hidden: new Set(), unread: {} };
		chats.push(c);
		emitUser(other.id, 'notify', { chat_id: id, src_uid: me.id, dst_uid: other.id });
	}
	if (context) c.context = { ...context, cdate: now() };
	return chatOut(c, me);
}
function chatOut(c, me) { // seen from the session user: a manager is the dst side, anyone else the creator side
	c.hidden.delete(me.id);
	c.unread[me.id] = 0;
	const other = users.get(c.a === me.id ? c.b : c.a), [cr, dst] = me.role === 'manager' ? [other, me] : [me, other];
	const x = c.context, o = x.order_id && orders.find(y => y.id === x.order_id);
	let od = { type_id: '0', cdate: c.cdate, ptype_name: '', memo: '', voice_url: '', voice_seconds: '0' };
	if (o) od = { type_id: o.type_id, cdate: o.cdate, ptype_name: o.ptype_name, memo: o.memo, voice_url: o.voice, voice_seconds: o.voice_seconds, order_id: o.id };
	else if (x.product_id) {
		const e = catalog.get(x.product_id), thing = e ? e.p : companies.get(x.product_id) || {};
		od = { type_id: '2', cdate: x.cdate, ptype_name: seed.ptypes[x.ptype_id] || (e ? seed.types[e.type].name : ''), memo: thing.name || '', voice_url: '', voice_seconds: '0', product_id: x.product_id };
	}
	return { id: c.id, room_id: c.room_id, creator_userid: cr.id, dst_userid: dst.id, creator_avatar: cr.avatar, dst_avatar: dst.avatar,
		creator_handle: cr.nickname, dst_handle: dst.nickname, order_id: x.order_id || '', product_id: x.product_id || '', ptype_id: x.ptype_id || '',
		last_msg: c.last_msg, order_detail: { ...od, creator_handle: cr.nickname, dst_handle: dst.nickname }, chat_history: c.history.slice(-50) };
}
const myChat = (ctx, id) => {
	const c = chats.find(x => x.id === id && [x.a, x.b].includes(need(ctx).id));
	if (!c) throw new Fail('对话不存在');
	return c;
};
function payOut(ctx) {
	const p = payments.find(x => x.order_id === ctx.q.order_id && x.userid === need(ctx).id);
	if (!p) throw new Fail('订单不存在');
	const { noncestr, prepayid, ...out } = p;
	return out;
}
function pageOrder(ctx, kind) { // an unpaid UnionPay/Alipay order an H5 page takes before it asks the app to pay; tn is the payment's trade number
	const me = need(ctx), q = ctx.q, t = now();
	if (!q.product_id || !q.product_price) throw new Fail('订单信息不完整');
	const p = { id: nextId(), order_id: `${kind}${Date.now()}${seq}`, tn: rand(10), pay_status: 'unpaid', product_id: q.product_id, product_name: q.product_name || '',
		product_payload: q.product_payload || '', product_price: q.product_price, userid: me.id, cdate: t, mdate: t };
	payments.push(p);
	return p;
}

// ---------- the API (/ci/<method>) ----------
const api = {
	'app/init': ctx => {
		const key = devKey(ctx.q);
		if (!devices.has(key)) devices.set(key, { token: rand(12), shown: new Set() });
		const { token } = devices.get(key), a = seed.app;
		return { token, constants: encodeConfig(JSON.stringify(absAll(a.constants, ctx.host)), token), bi_url: a.bi_url,
			supported_login_method: a.supported_login_method, supported_login_method_title: a.supported_login_method_title,
			dict: seed.dict.map(d => ({ ...d, value: typeof d.value === 'string' ? d.value : JSON.stringify(d.value) })) };
	},
	'app/ver': ctx => { // a build listed in by_v gets its own answer (a withdrawn build must update)
		const { by_v, ...v } = { ...seed.app.version, ...seed.app.version.by_v[ctx.q.v] }, e = process.env;
		return { ...v, versioncode: e.STUB_VERSIONCODE || v.versioncode, url: e.STUB_VERSION_URL || v.url, force: e.STUB_VERSION_FORCE || v.force };
	},
	'app/menu': ctx => {
		const q = ctx.q, m = seed.menus[q.categoryid], o = origin(q), dev = devices.get(devKey(q));
		if (!m || !m.items) throw new Fail('菜单不存在');
		const near = t => rows(t, o).filter(r => r._d === null || r._d <= 5000).length;
		const tab = t => ({ ...t, extras: JSON.stringify(t.extras) });
		const task = seed.menus.next_tasks.find(t => t.when === (ctx.user ? 'user' : 'guest') && !dev.shown.has(t.app_menu_id));
		if (task) dev.shown.add(task.app_menu_id); // each next task is handed to a device once
		return { items: m.items.map(i => ({ ...i, desc: i.desc.replace(/\{([\w/]+)\}/g, (_, t) => near(t)) })), tabs_menu: seed.menus.tabs_menu.map(tab),
			gold_menu: seed.menus.gold_menu.map(tab), bi_url: seed.app.bi_url, next_task: task ? { config: { app_menu_id: task.app_menu_id, app_menu_url: task.app_menu_url } } : '' };
	},
	'app/left_menu': ctx => {
		const me = ctx.user && ctx.user.id;
		const badge = { 904: !!me && chats.some(c => c.unread[me] > 0),
			905: !!me && orders.some(o => o.userid === me && responses.some(r => r.order_id === o.id && r.status === 'RESPONSE')) };
		return { items: { left_menu: seed.left_menu.map(i => ({ ...i, badge: !!badge[i.id] })) } };
	},
	dollars: ctx => ({ items: seed.dollars.map(d => ({ image: d.image, extras: JSON.stringify(absAll(d.extras, ctx.host)) })) }),
	'poi/citys': ctx => {
		const kw = ctx.q.city || ''; // the second city= (the search word) wins over the common one
		const cs = seed.cities.filter(c => c.city.includes(kw) || c.first_letter === kw.toUpperCase()).sort((a, b) => a.first_letter.localeCompare(b.first_letter));
		const pg = pageOf(cs.map(c => ({ city: c.city, first_letter: c.first_letter })), ctx.q, 500);
		return { items: pg, hot_citys: seed.cities.filter(c => c.hot).map(c => c.city) };
	},
	'fund/listSaleChannelsByProductId': ctx => {
		const e = catalog.get(ctx.q.productId), o = origin(ctx.q);
		if (!e || e.type !== 'fund') throw new Fail('基金不存在');
		const rs = e.p.pois.map(id => pois.get(id)).map(p => {
			const c = companies.get(p.company_id), at = place(p, o);
			return { ...at, id: e.p.id, name: p.name, short_name: c.short_name, logo_img: logo(c.id), distance_num: String(at.distance_num) };
		}).sort((a, b) => (a._d || 0) - (b._d || 0));
		const pg = pageOf(rs, ctx.q);
		return { ...pg, items: pg.items.map(pub) };
	},
	'bank_company/index2': ctx => companyPage(companiesFor('bank'), ctx.q),
	'fund/listSaleChannels': ctx => companyPage(companiesFor('fund2'), ctx.q),
	'securities/application_company': ctx => { // securities companies grouped by initial letter
		const data = {};
		for (const c of seed.companies.filter(x => x.kind === 'securities' && (!ctx.q.keyword || (x.name + x.ename).includes(ctx.q.keyword))))
			(data[c.letter] = data[c.letter] || []).push({ id: c.id, name: c.short_name, ename: c.ename, fc: c.letter, content: c.content });
		return data;
	},

	'sms_log/send_code': ctx => {
		const mobile = ctx.q.mobile;
		if (!/^1\d{10}$/.test(mobile || '')) throw new Fail('手机号码格式不正确，短信发送失败', '504');
		const code = String(crypto.randomInt(0, 1000000)).padStart(6, '0'), sms_id = nextId();
		smsLog.set(sms_id, { mobile, code, used: false, time: Date.now() });
		console.log(`SMS to ${mobile}: code ${code} (sms_id ${sms_id})`);
		fs.appendFileSync(OUTBOX, JSON.stringify({ mobile, code, sms_id }) + '\n');
		ctx.message = '验证码已发送';
		return { sms_id };
	},
	'sms_log/check_code_and_reg': ctx => {
		const s = smsLog.get(ctx.q.sms_id);
		verifyCode(ctx.q, s && s.mobile);
		return startSession(findUser(u => u.mobile === s.mobile) || newUser({ mobile: s.mobile, nickname: `用户${s.mobile.slice(-4)}` }), ctx.q);
	},
	'user/reg': ctx => {
		const q = ctx.q;
		if (!q.mobile || !q.password) throw new Fail('请填写手机号和密码');
		if (findUser(u => u.mobile === q.mobile)) throw new Fail('该手机号已注册，请直接登录');
		verifyCode(q, q.mobile);
		ctx.message = '注册成功';
		return startSession(newUser({ mobile: q.mobile, password: q.password, tui_mobile: q.tui_mobile || '', role: q.role === 'manager' ? 'manager' : 'normal',
			nickname: q.nickname || `用户${q.mobile.slice(-4)}` }), q);
	},
	'user/login': ctx => {
		const q = ctx.q, u = findUser(x => x.mobile && x.mobile === q.username);
		if (!u || u.password !== q.password) throw new Fail('手机号或密码错误');
		ctx.message = '登录成功';
		return login(u, q);
	},
	'user/reg3rd': ctx => {
		const q = ctx.q;
		if (!q.openid) throw new Fail('授权信息不完整');
		let u = findUser(x => x.the3rd_from === q.from && x.openid === q.openid) || (q.unionid && findUser(x => x.unionid === q.unionid));
		if (q.mobile) {
			verifyCode(q, q.mobile);
			const owner = findUser(x => x.mobile === q.mobile);
			if (u && owner && owner !== u) throw new Fail('该手机号已绑定其他账号');
			u = u || owner;
			if (u) u.mobile = q.mobile;
		}
		u = u || newUser({ nickname: q.username || `用户${q.openid.slice(-4)}`, mobile: q.mobile || '', ...(q.avatar && { avatar: q.avatar }) });
		Object.assign(u, { the3rd_from: q.from, openid: q.openid, unionid: q.unionid || u.unionid, avatar: u.avatar || q.avatar });
		ctx.message = '登录成功';
		return login(u, q);
	},
	'user/is_the3rd_bind_mobile': ctx => {
		const u = findUser(x => x.openid && x.openid === ctx.q.openid);
		return { data: { is_bind: u && u.mobile ? '1' : '0' } };
	},
	'user/logout': ctx => { if (ctx.user) sessions.delete(ctx.sid); ctx.message = '已退出登录'; return {}; },
	'user/detail': ctx => {
		const me = need(ctx), u = users.get(ctx.q.userid || me.id);
		if (!u) throw new Fail('用户不存在');
		return userOut(u, me);
	},
	'user/set': ctx => {
		const u = need(ctx), keys = { handle: 'nickname', email: 'email', gender: 'gender', truename: 'truename', position: 'position', biz: 'biz',
			biz2: 'biz2', idnumber: 'idnumber', introduce: 'introduce', company_id: 'company_id', company_name: 'company_name' };
		for (const [k, f] of Object.entries(keys)) if (ctx.q[k]) u[f] = ctx.q[k];
		ctx.message = '修改成功';
		return userOut(u, u);
	},
	'user/avatar': ctx => {
		const u = need(ctx);
		if (!ctx.files.avatar) throw new Fail('请选择头像图片');
		u.avatar = ctx.files.avatar;
		ctx.message = '头像已更新';
		return { avatar: u.avatar };
	},
	'user/modifypwd': ctx => {
		const u = need(ctx);
		if (u.password !== ctx.q.oldpwd) throw new Fail('原密码错误');
		if (!ctx.q.newpwd) throw new Fail('请输入新密码');
		u.password = ctx.q.newpwd;
		ctx.message = '密码修改成功';
		return {};
	},
	'user/resetpwd': ctx => {
		const q = ctx.q, u = findUser(x => x.mobile === q.mobile);
		if (!u) throw new Fail('该手机号未注册');
		if (!q.newpwd1 || q.newpwd1 !== q.newpwd2) throw new Fail('两次输入的密码不一致');
		verifyCode(q, q.mobile);
		u.password = q.newpwd1;
		ctx.message = '密码已重置';
		return {};
	},
	'user/rebind': ctx => {
		const u = need(ctx), mobile = ctx.q.newmobile;
		if (findUser(x => x.mobile === mobile && x !== u)) throw new Fail('该手机号已被其他账号绑定');
		verifyCode(ctx.q, mobile);
		u.mobile = mobile;
		ctx.message = '手机绑定成功';
		return loginData(u, ctx.sid);
	},

	favorite: ctx => {
		const me = need(ctx), fs_ = favorites.filter(f => f.userid === me.id && (!ctx.q.type || f.type === ctx.q.type)).reverse();
		return pageOf(fs_, ctx.q);
	},
	'favorite/add': ctx => {
		const me = need(ctx), q = ctx.q;
		if (!q.id) throw new Fail('收藏的内容不存在');
		if (favorites.some(f => f.userid === me.id && f.entityid === q.id)) throw new Fail('您已经收藏过了');
		const e = catalog.get(q.id), special = q.subtype === '特惠' || seed.special.offers.some(s => s.id === q.id);
		const type = special ? 'special' : e ? e.type : (companies.get(q.id) || {}).kind === 'securities' ? 'securities' : '';
		favorites.push({ userid: me.id, type: q.type || 'P', entityid: q.id, entitytype: type, type_id: type ? seed.types[type].id : '', name: q.name || '',
			subtype: q.subtype || '', poi_id: has(q.poi_id) ? q.poi_id : '', nouserevents: '0', cdate: now() });
		ctx.message = '收藏成功';
		return {};
	},
	'favorite/del': ctx => {
		const me = need(ctx), i = favorites.findIndex(f => f.userid === me.id && f.entityid === ctx.q.id);
		if (i < 0) throw new Fail('您还没有收藏');
		favorites.splice(i, 1);
		ctx.message = '已取消收藏';
		return {};
	},
	contacts: ctx => {
		const me = need(ctx), cs = contacts.filter(c => c.userid === me.id).reverse().map(c => users.get(c.cuserid));
		const pg = pageOf(cs, ctx.q);
		return { ...pg, items: pg.items.map(u => ({ cuserid: u.id, handle: u.nickname, avatar: u.avatar, company_name: userOut(u).company_name })) };
	},
	'contacts/add': ctx => {
		const me = need(ctx), u = users.get(ctx.q.cuserid);
		if (!u || u === me) throw new Fail('联系人不存在');
		if (contacts.some(c => c.userid === me.id && c.cuserid === u.id)) throw new Fail('已经是您的联系人了');
		contacts.push({ userid: me.id, cuserid: u.id });
		ctx.message = '已添加为联系人';
		return {};
	},
	'contacts/del': ctx => {
		const me = need(ctx), i = contacts.findIndex(c => c.userid === me.id && c.cuserid === ctx.q.cuserid);
		if (i < 0) throw new Fail('不是您的联系人');
		contacts.splice(i, 1);
		ctx.message = '已删除联系人';
		return {};
	},
	weigu_friends: ctx => { // the securities advisers among my contacts, each with a page
		const me = need(ctx), us = contacts.filter(c => c.userid === me.id).map(c => users.get(c.cuserid)).filter(u => u.categoryid === '37');
		const pg = pageOf(us, ctx.q);
		return { ...pg, items: pg.items.map(u => ({ id: u.id, handle: u.nickname, avatar: u.avatar, company_name: userOut(u).company_name, url: `/h5/weigu.html?userid=${u.id}` })) };
	},
	comment: ctx => {
		const pg = pageOf(comments.filter(c => c.dst_user_id === ctx.q.dst_user_id && (!ctx.q.star || c.star === ctx.q.star)).reverse(), ctx.q);
		return { ...pg, items: pg.items.map(c => ({ ...c, handle: users.get(c.user_id).nickname, avatar: users.get(c.user_id).avatar })) };
	},
	'comment/add': ctx => {
		const me = need(ctx), q = ctx.q;
		if (!users.has(q.dst_user_id) || q.dst_user_id === me.id) throw new Fail('不能评价该用户');
		if (!['1', '2'].includes(q.star) || !q.content) throw new Fail('请选择评价并填写内容');
		comments.push({ id: nextId(), user_id: me.id, dst_user_id: q.dst_user_id, star: q.star, content: q.content, cdate: now(), status: '1' });
		ctx.message = '评价成功';
		return {};
	},
	'complain/add': ctx => {
		const me = need(ctx), q = ctx.q;
		if (!users.has(q.complain_user_id) || !q.complain_option) throw new Fail('请选择举报原因');
		complaints.push({ id: nextId(), user_id: me.id, complain_user_id: q.complain_user_id, complain_option: q.complain_option, evidence: q.evidence || '', cdate: now() });
		ctx.message = '举报已提交，我们会尽快处理';
		return {};
	},
	feedback: ctx => {
		const me = need(ctx), fb = feedbacks.filter(f => f.user_id === me.id).reverse();
		return pageOf(fb.map(f => ({ ...f, handle: me.nickname, avatar: me.avatar })), ctx.q);
	},
	'feedback/add': ctx => {
		const me = need(ctx);
		if (!ctx.q.content) throw new Fail('请填写反馈内容');
		feedbacks.push({ id: nextId(), room_id: `feedback_${me.id}`, user_id: me.id, content: ctx.q.content, cdate: now(), status: '0' });
		ctx.message = '感谢您的反馈';
		return {};
	},

	orders: ctx => {
		const me = need(ctx), pg = pageOf(orders.filter(o => o.userid === me.id && (!ctx.q.type_id || o.type_id === ctx.q.type_id)).reverse(), ctx.q);
		return { ...pg, items: pg.items.map(orderOut) };
	},
	'orders/add': ctx => { // the order goes to the managers of its type (and chosen companies) nearby
		const me = need(ctx), q = ctx.q, at = parsePoi(q.poi), voice = ctx.files.voice || '';
		if (!q.ptype_id) throw new Fail('请选择产品类型');
		if (!q.memo && !voice) throw new Fail('请填写预约内容或录制语音');
		const o = { id: nextId(), userid: me.id, type_id: q.type_id || '1', ptype_id: q.ptype_id, ptype_name: seed.ptypes[q.ptype_id] || '', psubtype: q.psubtype || '',
			company_id: q.company_id || '', company_name: q.company_name || '', memo: q.memo || '', voice, voice_seconds: voice ? q.voice_seconds || '0' : '0',
			poi: at ? `${at.lng},${at.lat}` : '', city: q.city || '', address: q.address || '', cdate: now(), open_status: 'open' };
		orders.push(o);
		const cat = { 2: '2', 35: '35', 37: '37' }[q.ptype_id] || '19', cos = list(q.company_id), city = cityOf(o.city);
		const ms = [...users.values()].filter(m => m.role === 'manager' && m.categoryid === cat && m.id !== me.id && (!cos.length || cos.includes(m.company_id)) && pois.get(m.poi_id))
			.filter(m => at ? meters(at, pois.get(m.poi_id)) <= seed.app.order_radius : city && pois.get(m.poi_id).city === city.city);
		for (const m of ms) {
			responses.push({ id: nextId(), order_id: o.id, user_id: me.id, dst_user_id: m.id, status: 'PENDING', response_memo: '', cdate: now() });
			emitUser(m.id, 'push', { content: `附近有新的${o.ptype_name}预约：${o.memo || '语音预约'}`, extras: JSON.stringify({ type: 'order', id: o.id }) });
		}
		ctx.message = ms.length ? `预约已发布，已通知附近${ms.length}位经理` : '预约已发布';
		return { id: o.id, managers: String(ms.length) };
	},
	'orders/del': ctx => {
		const o = myOrder(ctx, ctx.q.id);
		orders.splice(orders.indexOf(o), 1);
		ctx.message = '预约已删除';
		return {};
	},
	'orders/detail': ctx => {
		const me = need(ctx), o = orders.find(x => x.id === ctx.q.id && (x.userid === me.id || responses.some(r => r.order_id === x.id && r.dst_user_id === me.id)));
		if (!o) throw new Fail('预约不存在');
		return orderOut(o);
	},
	'orders/change_open_status': ctx => {
		const o = myOrder(ctx, ctx.q.id);
		if (!['open', 'close'].includes(ctx.q.status)) throw new Fail('状态不正确');
		o.open_status = ctx.q.status;
		ctx.message = o.open_status === 'open' ? '预约已开启' : '预约已关闭';
		return {};
	},
	'orders_user/change_status': ctx => { // a manager answers (RESPONSE); the owner then confirms or cancels
		const me = need(ctx), q = ctx.q, o = orders.find(x => x.id === q.order_id);
		const r = o && responses.find(x => x.order_id === o.id && x.dst_user_id === q.dst_user_id);
		if (!r) throw new Fail('预约不存在');
		const byManager = q.status === 'RESPONSE' && me.id === r.dst_user_id && o.open_status === 'open' && ['PENDING', 'RESPONSE'].includes(r.status);
		const byOwner = ['CONFIRM', 'CANCEL'].includes(q.status) && me.id === r.user_id && r.status === 'RESPONSE';
		if (!byManager && !byOwner) throw new Fail('当前状态不能执行此操作');
		r.status = q.status;
		if (byManager) r.response_memo = q.memo || r.response_memo;
		const to = byManager ? r.user_id : r.dst_user_id;
		emitUser(to, 'push', { content: `${me.nickname}${{ RESPONSE: '响应了您的预约', CONFIRM: '确认了您的响应', CANCEL: '取消了您的响应' }[q.status]}`,
			extras: JSON.stringify({ type: 'order', id: o.id }) });
		ctx.message = STATUS_TXT[r.status];
		return responseOut(r);
	},
	'orders/tagsv2': () => Object.fromEntries(Object.entries(seed.tags).map(([k, tags]) => [k, { name: seed.ptypes[k], tags }])),

	chats: ctx => {
		const me = need(ctx), cs = chats.filter(c => [c.a, c.b].includes(me.id) && !c.hidden.has(me.id)).sort((a, b) => b.mtime - a.mtime);
		const pg = pageOf(cs, ctx.q);
		return { ...pg, items: pg.items.map(c => {
			const other = users.get(c.a === me.id ? c.b : c.a);
			return { id: c.id, room_id: c.room_id, creator_userid: me.id, dst_userid: other.id, creator_handle: me.nickname, dst_handle: other.nickname,
				avatar: other.avatar, last_msg: c.last_msg, unread: String(c.unread[me.id] || 0) };
		}) };
	},
	'chats/del': ctx => { myChat(ctx, ctx.q.id).hidden.add(ctx.user.id); ctx.message = '对话已关闭'; return {}; },
	'chats/get_by_chat_id': ctx => chatOut(myChat(ctx, ctx.q.chat_id), ctx.user),
	'chats/get_by_dst_userid': ctx => openChat(ctx, ctx.q.dst_userid),
	'chats/get_by_product_id': ctx => openChat(ctx, ctx.q.dst_userid, { product_id: ctx.q.product_id, ptype_id: ctx.q.ptype_id }),
	'chats/get_by_order_id': ctx => {
		const me = need(ctx), q = ctx.q, o = orders.find(x => x.id === q.order_id);
		const mine = o && o.userid === me.id, answered = o && responses.some(r => r.order_id === o.id && r.dst_user_id === me.id);
		if (!o || !(mine && q.dst_userid || answered)) throw new Fail('预约不存在');
		return openChat(ctx, mine ? q.dst_userid : o.userid, { order_id: o.id });
	},
	'chats/add_voice': ctx => {
		need(ctx);
		if (!ctx.files.voice) throw new Fail('语音上传失败');
		return { voice: ctx.files.voice, voice_seconds: ctx.q.voice_seconds || '0' };
	},

	'wxpay/unifiedorder': ctx => { // an unpaid order with the fields the WeChat SDK's PayReq needs
		const me = need(ctx), q = ctx.q;
		if (!q.product_id || !q.product_price) throw new Fail('订单信息不完整');
		const w = seed.app.wxpay, t = now();
		const p = { id: nextId(), order_id: `WX${Date.now()}${seq}`, pay_status: 'unpaid', product_id: q.product_id, product_name: q.product_name || '',
			product_payload: q.product_payload || '', product_price: q.product_price, userid: me.id, cdate: t, mdate: t, prepayid: `wx${rand(14)}`, noncestr: rand(16) };
		payments.push(p);
		const pay = { appid: seed.app.constants.android_user.wxlogin.appId, noncestr: p.noncestr, package: 'Sign=WXPay', partnerid: w.partnerid,
			prepayid: p.prepayid, timestamp: String(Math.floor(Date.now() / 1000)) };
		const sign = md5(Object.keys(pay).sort().map(k => `${k}=${pay[k]}`).join('&') + `&key=${w.key}`).toUpperCase();
		return { ...pay, sign, id: p.id, order_id: p.order_id };
	},
	'wxpay/query_order': payOut,
	'alipay/query_order': payOut,
	'unionpay/query_order': payOut,
	'unionpay/unifiedorder': ctx => pageOrder(ctx, 'UP'),
	'alipay/unifiedorder': ctx => pageOrder(ctx, 'ALI')
};
function resolve(method) {
	if (api[method]) return api[method];
	let m;
	if ((m = method.match(/^(\w+)\/detail$/)) && (seed.products[m[1]] || m[1] === 'securities')) return ctx => detail(m[1], ctx);
	if ((m = method.match(/^(\w+)\/products$/)) && seed.products[m[1]]) return ctx => listResponse(m[1], ctx.q, true);
	if ((m = method.match(/^(\w+)_company$/)) && (COMPANY_KIND[m[1]] || seed.products[m[1]])) return ctx => companyPage(companiesFor(m[1]), ctx.q);
	if (LISTS.has(method)) return ctx => listResponse(method, ctx.q, method === 'poi/manager' && 'poi_id' in ctx.q);
}

// ---------- special offers (/special/<method>) ----------
const special = seed.special;
const merchantAt = m => pois.get(m.poi_id);
const offerImgs = s => ({ imgs: s.imgs.map(img => ({ img })) });
const specialApi = {
	type: ctx => pageOf(special.types, ctx.q, 20),
	company: ctx => { // the companies (card issuers) that back offers of a type
		const ids = [...new Set(special.offers.filter(s => !has(ctx.q.type_id) || special.merchants.find(m => m.id === s.merchant_id).type_id === ctx.q.type_id).map(s => s.company_id))];
		return pageOf(ids.map(id => ({ company_id: id, company_name: companies.get(id).short_name })), ctx.q, 20);
	},
	companylist: ctx => {
		const q = ctx.q, o = origin(q);
		const offersOf = m => special.offers.filter(s => s.merchant_id === m.id && (!has(q.company_id) || s.company_id === q.company_id));
		const rs = special.merchants.filter(m => (!has(q.type_id) || m.type_id === q.type_id) && offersOf(m).length).map(m => {
			const at = place(merchantAt(m), o);
			return { id: m.id, type_id: m.type_id, shortname: m.shortname, description: m.description, img: m.img, total: String(offersOf(m).length), ...at };
		}).sort((a, b) => (a._d || 0) - (b._d || 0));
		const pg = pageOf(rs, q);
		return { ...pg, items: pg.items.map(pub) };
	},
	list: ctx => {
		const q = ctx.q, o = origin(q);
		let rs = special.offers.filter(s => {
			const m = special.merchants.find(x => x.id === s.merchant_id);
			return (!has(q.company_id) || m.id === q.company_id) && (!has(q.type_id) || m.type_id === q.type_id);
		}).map(s => {
			const p = merchantAt(special.merchants.find(x => x.id === s.merchant_id)), at = place(p, o);
			return { id: s.id, user_id: s.user_id, name: s.name, price: s.price, start_date: s.start_date, end_date: s.end_date, img: offerImgs(s),
				company_lat: String(p.lat), company_lng: String(p.lng), company_address: p.address, address: p.address, distance: at.distance, poi_id: p.id, _d: at._d };
		});
		if (q.sort) rs.sort((a, b) => ((q.sort === 'distance' ? (a._d || 0) - (b._d || 0) : num(a[q.sort]) - num(b[q.sort])) || 0) * (q.order === 'desc' ? -1 : 1));
		const pg = pageOf(rs, q);
		return { ...pg, items: pg.items.map(pub) };
	},
	detail: ctx => {
		const s = special.offers.find(x => x.id === ctx.q.id);
		if (!s) throw new Fail('活动不存在');
		const p = merchantAt(special.merchants.find(x => x.id === s.merchant_id)), c = companies.get(s.company_id);
		return { items: [{ id: s.id, name: s.name, start_date: s.start_date, end_date: s.end_date, price: s.price, comany_short_name: c.short_name,
			contact_phone: `${p.phone},${c.phone}`, use_scope: s.use_scope, site: s.site, description: s.description, address: p.address, lng: String(p.lng),
			lat: String(p.lat), snatchurl: s.snatchurl, poi_id: p.id, user_id: s.user_id, img: offerImgs(s), favorite: isFav(ctx, s.id) }] };
	}
};

// ---------- signing ----------
// SplashActivity.decrypt_string: URL-decode, then XOR each char with the reversed token, cycled.
function encodeConfig(json, token) {
	const key = [...token].reverse().join('');
	let out = '';
	for (let i = 0; i < json.length; i++) out += String.fromCharCode(json.charCodeAt(i) ^ key.charCodeAt(i % key.length));
	return encodeURIComponent(out);
}
// sign = md5(method + the raw query before &sign= + salt): the device token, or INIT_SALT for app/init.
// The HTTP client percent-escapes non-ASCII text that ServiceApi appended raw (and signed raw), while
// URLEncoder-encoded values were signed escaped: each parameter holding escaped non-ASCII is tried both ways.
function checkSign(method, raw) {
	const i = raw.lastIndexOf('&sign='), q = parseQuery(raw);
	if (i < 0) throw new Fail('缺少签名');
	const dev = devices.get(devKey(q)), salt = method === 'app/init' ? INIT_SALT : dev && dev.token;
	if (salt === undefined) throw new Fail('设备未初始化，请重新打开应用');
	const parts = raw.slice(0, i).split('&'), sign = raw.slice(i + 6).split('&')[0].toLowerCase(), NA = /(%[89a-fA-F][0-9a-fA-F])+/g;
	const open = parts.map((p, k) => /%[89a-fA-F][0-9a-fA-F]/.test(p) ? k : -1).filter(k => k >= 0).slice(0, 8);
	for (let mask = 0; mask < 1 << open.length; mask++) {
		const ps = parts.slice();
		open.forEach((k, b) => { if (mask >> b & 1) ps[k] = ps[k].replace(NA, dec); });
		if (md5(method + ps.join('&') + salt) === sign) return q;
	}
	throw new Fail('签名错误');
}

// ---------- HTTP ----------
function send(res, status, type, body) { res.writeHead(status, { 'Content-Type': type }); res.end(body); }
function readMultipart(req) {
	return new Promise((ok, ko) => {
		const fields = {}, files = {}, writes = [], bb = busboy({ headers: req.headers });
		bb.on('field', (k, v) => { fields[k] = v; });
		bb.on('file', (k, stream, info) => {
			const name = `${k}_${Date.now()}_${rand(4)}${path.extname(info.filename || '') || '.bin'}`;
			files[k] = `/uploads/${name}`;
			writes.push(new Promise((done, fail) => stream.pipe(fs.createWriteStream(path.join(UPLOADS, name))).on('finish', done).on('error', fail)));
		});
		bb.on('close', () => Promise.all(writes).then(() => ok({ fields, files }), ko));
		bb.on('error', ko);
		req.pipe(bb);
	});
}
async function apiCall(area, method, raw, req, res, host) {
	let out;
	try {
		const body = /multipart/i.test(req.headers['content-type'] || '') ? await readMultipart(req) : { fields: {}, files: {} };
		const fn = area === 'ci' ? resolve(method) : specialApi[method];
		if (!fn) throw new Fail('接口不存在', '404');
		const q = Object.assign(checkSign(method, raw), body.fields), ctx = { q, host, files: body.files, message: '成功', ...session(q) };
		const data = await fn(ctx);
		out = { success: true, message: ctx.message, code: '200', data: absAll(data, host) };
	} catch (e) {
		if (!(e instanceof Fail)) console.error(e);
		out = e instanceof Fail ? { success: false, message: e.message, code: e.code, data: {} } : { success: false, message: '服务器内部错误', code: '9999', data: {} };
	}
	console.log(`${req.method} /${area}/${method} -> ${out.success ? 'ok' : `${out.code} ${out.message}`}`);
	send(res, 200, 'application/json; charset=utf-8', JSON.stringify(out));
}

const page = (title, body) => `<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1">`
	+ `<title>${esc(title)}</title></head><body><h1>${esc(title)}</h1>${body}</body></html>`;
function h5(name, q) {
	const p = seed.pages[name], u = users.get(q.userid);
	return page(p.title, p.body + (u ? `<p>${esc(u.nickname)} · ${esc(userOut(u).company_name)}</p>` : ''));
}
function taskPage(q) { // URL_MYTASK + ComURL_wap("task"): sign = md5(v + "task" + t + token)
	const dev = devices.get(devKey(q)), { user } = session(q);
	if (!dev || md5(`${q.v}task${q.t}${dev.token}`) !== String(q.sign).toLowerCase()) return page('我的任务', '<p>签名错误，请从应用内打开</p>');
	if (!user) return page('我的任务', '<p>请先登录</p>');
	const done = { avatar: !user.avatar.startsWith('/images/'), mobile: !!user.mobile, order: orders.some(o => o.userid === user.id), favorite: favorites.some(f => f.userid === user.id) };
	return page('我的任务', `<p>${esc(user.nickname)}，您的金币：${user.points}</p><ul>`
		+ seed.tasks.map(t => `<li id="task_${t.id}">${esc(t.title)}：${esc(t.content)}（${done[t.check] ? '已完成' : '未完成'}）</li>`).join('') + '</ul>');
}
const CRC = Array.from({ length: 256 }, (_, n) => { for (let k = 0; k < 8; k++) n = n & 1 ? 0xedb88320 ^ (n >>> 1) : n >>> 1; return n >>> 0; });
const crc32 = b => { let c = ~0; for (const x of b) c = CRC[(c ^ x) & 255] ^ (c >>> 8); return ~c >>> 0; };
function png(name) { // a small solid PNG whose colour follows the name
	const [r, g, b] = crypto.createHash('md5').update(name).digest(), w = 48, row = Buffer.alloc(1 + w * 3);
	for (let x = 0; x < w; x++) row.set([r, g, b], 1 + x * 3);
	const chunk = (type, data) => {
		const t = Buffer.concat([Buffer.from(type), data]), len = Buffer.alloc(4), crc = Buffer.alloc(4);
		len.writeUInt32BE(data.length);
		crc.writeUInt32BE(crc32(t));
		return Buffer.concat([len, t, crc]);
	};
	const ihdr = Buffer.alloc(13);
	ihdr.writeUInt32BE(w, 0);
	ihdr.writeUInt32BE(w, 4);
	ihdr[8] = 8;
	ihdr[9] = 2;
	return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr), chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(w).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}
const APK = Buffer.alloc(25600, 'PK\x03\x04 generated update package '); // served as the update's .apk
const MIME = { '.jpg': 'image/jpeg', '.jpeg': 'image/jpeg', '.png': 'image/png', '.amr': 'audio/amr', '.mp3': 'audio/mpeg' };

const server = http.createServer((req, res) => {
	let url = req.url;
	if (/[^\x00-\x7f]/.test(url)) url = Buffer.from(url, 'latin1').toString('utf8'); // raw UTF-8 in the request line
	const qi = url.indexOf('?'), route = dec(qi < 0 ? url : url.slice(0, qi)), raw = qi < 0 ? '' : url.slice(qi + 1), host = req.headers.host || `127.0.0.1:${PORT}`;
	let m;
	if ((m = route.match(/^\/(ci|special)\/(.+)$/))) return apiCall(m[1], m[2], raw, req, res, host);
	if ((m = route.match(/^\/uploads\/([\w.-]+)$/))) return fs.readFile(path.join(UPLOADS, m[1]), (err, buf) => err ? send(res, 404, 'text/plain', 'not found')
		: send(res, 200, MIME[path.extname(m[1]).toLowerCase()] || 'application/octet-stream', buf));
	if ((m = route.match(/^\/images\/([\w.-]+)\.png$/))) return send(res, 200, 'image/png', png(m[1]));
	if (route === '/download/update.apk') return res.writeHead(200, { 'Content-Type': 'application/vnd.android.package-archive', 'Content-Length': APK.length }).end(APK);
	if ((m = route.match(/^\/h5\/([\w-]+)\.html$/)) && seed.pages[m[1]]) return send(res, 200, HTML, h5(m[1], parseQuery(raw)));
	if (route === '/hongbao/task.html') return send(res, 200, HTML, taskPage(parseQuery(raw)));
	send(res, 404, 'text/plain', 'not found');
});

// ---------- socket.io chat ----------
const io = new Server(server, { cors: { origin: '*' } });
const userSockets = new Map(); // user id -> Set of sockets that identified as that user
function emitUser(uid, event, payload) { for (const s of userSockets.get(uid) || []) s.emit(event, payload); }
function untrack(s) { const set = userSockets.get(s.data.uid); if (set) set.delete(s); s.data.uid = undefined; }
io.on('connection', s => {
	s.on('identify', d => {
		const uid = String(obj(d).user_id || '');
		untrack(s);
		if (!users.has(uid)) return;
		s.data.uid = uid;
		if (!userSockets.has(uid)) userSockets.set(uid, new Set());
		userSockets.get(uid).add(s);
	});
	s.on('join', d => { // others in the room hear about it; a manager joining asks the customer where they are
		const room = String(obj(d).room_id || ''), c = chats.find(x => x.room_id === room), uid = s.data.uid, u = users.get(uid);
		if (!room) return;
		s.join(room);
		s.to(room).emit('room_broadcast', { room_id: room, user_id: uid || '', msg: `${u ? u.nickname : '对方'}进入了对话` });
		const other = c && [c.a, c.b].includes(uid) && users.get(c.a === uid ? c.b : c.a);
		if (other && u.role === 'manager' && other.role !== 'manager')
			emitUser(other.id, 'communication', { type: 'userinfo_request', src_uid: uid, dst_uid: other.id, room_id: room, chat_id: c.id });
	});
	s.on('communication', d => { // ChatService's answer: {type: userinfo_response, city, lng, lat, src_uid, dst_uid, room_id, chat_id}
		d = obj(d);
		const u = users.get(String(d.src_uid)), city = dec(d.city || '');
		if (d.type !== 'userinfo_response' || !u) return;
		u.position_fix = { city, lng: num(d.lng) || '', lat: num(d.lat) || '' };
		emitUser(String(d.dst_uid), 'room_broadcast', { room_id: d.room_id, chat_id: d.chat_id, user_id: u.id, msg: `${u.nickname}当前位于${city || '未知城市'}` });
	});
	s.on('message', d => { // {msg, voice: {url, duration}, src_uid, dst_uid, chat_id}: kept in the history, relayed to the other side
		d = obj(d);
		const c = chats.find(x => x.id === String(d.chat_id)), src = s.data.uid || String(d.src_uid);
		if (!c || ![c.a, c.b].includes(src)) return;
		const dst = c.a === src ? c.b : c.a, v = obj(d.voice);
		const m = { id: nextId(), csq_chat_id: c.id, voice_url: v.url || '', voice_seconds: String(v.duration || ''), src_userid: src, dst_userid: dst, content: d.msg || '', cdate: now() };
		c.history.push(m);
		c.last_msg = m.content || '[语音]';
		c.mtime = Date.now();
		c.hidden.clear();
		if (![...(userSockets.get(dst) || [])].some(x => x.rooms.has(c.room_id))) c.unread[dst] = (c.unread[dst] || 0) + 1;
		emitUser(dst, 'message', { type: 'msg', id: m.id, chat_id: c.id, src_uid: src, dst_uid: dst, msg: m.content, voice: { url: m.voice_url, duration: m.voice_seconds }, cdate: m.cdate });
	});
	s.on('logout', () => untrack(s));
	s.on('disconnect', () => untrack(s));
});

fs.mkdirSync(UPLOADS, { recursive: true });
server.listen(PORT, () => console.log(`stub server listening on ${PORT}`));
