package com.velnoza.zyk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Stand-in for the course server the app talks to (and for its SMS and mail gateway): answers
 * every request of the app on 127.0.0.1 port 80 and, over TLS with the build's keystore, port
 * 443, from the data files in stubs/server/data. Started once per JVM; the running instance
 * lives in the copy of this class that the system class loader holds, so a test whose class
 * loader (Robolectric's sandbox) loads this class again reaches the same server and data.
 * The JSON it sends carries exactly the property names of the app's model classes.
 * Changes (accounts, study logs, avatars) are kept in memory; the data files stay as they are.
 */
public class CourseServer {

	private static final String MARK = "course.server.running";
	private static final String DATE = "yyyy/MM/dd HH:mm:ss";
	private static final String HOST = "http://www.course-portal.example";

	private static ObjectMapper mapper = new ObjectMapper();
	private static final Random random = new SecureRandom();
	private static Map<String, Object> index;
	private static Map<String, Object> version;
	private static List<Map<String, Object>> catalogs, courses, videos, lecturers, schools, users, studylogs;
	/** codes issued by phone or e-mail, the captcha code, uploaded avatars by path */
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static String captcha;
	private static final Map<String, byte[]> avatars = Collections.synchronizedMap(new HashMap<String, byte[]>());
	private static int nextLogId = 1;
	/** while not 0, every request gets this status and body (an outage or a broken answer) */
	private static volatile int outageStatus;
	private static volatile String outageBody;

	/** Starts the server unless this JVM runs it already; returns a handle for tests. */
	public static CourseServer start() {
		call("startHere");
		return new CourseServer();
	}

	/** The last code sent by SMS or mail to this phone number or e-mail, or null. */
	public String lastCode(String phoneOrEmail) {
		return (String) call("codeOf", phoneOrEmail);
	}

	/** The code the last captcha image shows, or null. */
	public String captchaCode() {
		return (String) call("captchaOf");
	}

	/** Gives the account with this user name a new stop date (a test's own call only). */
	public void setStopDate(String userName, Date date) {
		call("stopDate", userName, date);
	}

	/** From now on every request gets this status and body; status 0 ends it (a test's own call only). */
	public void setOutage(int status, String body) {
		call("outage", status, body);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	/** Runs a static method of this class as the system class loader holds it, else of this copy. */
	private static Object call(String name, Object... args) {
		Class<?> c;
		try {
			c = Class.forName(CourseServer.class.getName(), true, ClassLoader.getSystemClassLoader());
		} catch (ClassNotFoundException e) {
			c = CourseServer.class;
		}
		try {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name)) {
					m.setAccessible(true);
					return m.invoke(null, args);
				}
			}
			throw new NoSuchMethodException(name);
		} catch (Exception e) {
			throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void startHere() throws Exception {
		synchronized (System.class) {
			if (System.getProperty(MARK) != null) {
				return;
			}
			if (System.getProperty("java.awt.headless") == null) {
				System.setProperty("java.awt.headless", "true");
			}
			File dir = new File(System.getProperty("course.server.data", "stubs/server/data"));
			catalogs = list(dir, "catalogs.json");
			courses = list(dir, "courses.json");
			videos = list(dir, "videos.json");
			lecturers = list(dir, "lecturers.json");
			schools = list(dir, "schools.json");
			users = list(dir, "users.json");
			studylogs = list(dir, "studylogs.json");
			index = mapper.readValue(new File(dir, "index.json"), Map.class);
			version = mapper.readValue(new File(dir, "version.json"), Map.class);
			HttpHandler handler = new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					serve(ex);
				}
			};
			InetAddress loopback = InetAddress.getLoopbackAddress();
			HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
			http.createContext("/", handler);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
			String store = System.getProperty("javax.net.ssl.trustStore", "target/tls.p12");
			char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(store);
			try {
				keys.load(in, pass);
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", handler);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
			System.setProperty(MARK, "true");
			System.out.println("[course-server] listening on ports 80 and 443, data " + dir);
		}
	}

	private static String codeOf(String to) {
		synchronized (codes) {
			return codes.get(to);
		}
	}

	private static String captchaOf() {
		synchronized (codes) {
			return captcha;
		}
	}

	private static void outage(int status, String body) {
		outageBody = body;
		outageStatus = status;
	}

	private static void stopDate(String userName, Date date) {
		synchronized (users) {
			Map<String, Object> user = find(users, "userName", userName);
			if (user == null) {
				throw new IllegalArgumentException("no user " + userName);
			}
			user.put("stopDate", new SimpleDateFormat(DATE).format(date));
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(File dir, String name) throws IOException {
		return Collections.synchronizedList(mapper.readValue(new File(dir, name), List.class));
	}

	// ------------------------------------------------------------------ dispatch

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").toLowerCase(Locale.ROOT);
			Map<String, String> p = params(ex);
			if (outageStatus != 0) {
				send(ex, outageStatus, "text/plain; charset=utf-8", outageBody.getBytes("UTF-8"));
				return;
			}
			if (path.startsWith("/files/")) {
				file(ex, path.substring("/files/".length()));
				return;
			}
			Object answer;
			if (path.equals("/api/api/index") || path.equals("/api/index")) {
				answer = index();
			} else if (path.equals("/api/api/getcataloglevel2")) {
				Map<String, Object> cat = find(catalogs, "tagID", p.get("tagid"));
				List<Object> subs = new ArrayList<Object>();
				if (cat != null) {
					for (Map<String, Object> sub : children(cat)) {
						subs.add(obj("tagID", sub.get("tagID"), "catalogName", sub.get("catalogName")));
					}
				}
				answer = obj("cataList", subs);
			} else if (path.equals("/api/api/getcoursesbytagid")) {
				answer = obj("courseList", courseList(page(coursesOf(p.get("tagid"), null), p)));
			} else if (path.equals("/api/api/search")) {
				answer = obj("courseList", courseList(page(coursesOf(p.get("tagid"), p.get("title")), p)));
			} else if (path.equals("/api/api/getauthorlist")) {
				answer = authors();
			} else if (path.equals("/api/api/getauthorinfo")) {
				answer = authorInfo(p.get("authorid"));
			} else if (path.equals("/api/api/mobileplay") || path.equals("/api/course/mobileplay")) {
				answer = play(p.get("courseid"));
			} else if (path.equals("/api/api/submitstudylog")) {
				answer = submitLog(p);
			} else if (path.equals("/api/api/getstudylogs")) {
				answer = obj("studylogs", page(logsOf(p.get("userid")), p));
			} else if (path.equals("/api/api/deletestudylog")) {
				send(ex, 200, "text/plain; charset=utf-8", (deleteLog(p.get("logid")) ? "1" : "0").getBytes("UTF-8"));
				return;
			} else if (path.equals("/api/api/login")) {
				answer = login(p);
			} else if (path.equals("/api/api/schoollist")) {
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> s : copy(schools)) {
					list.add(obj("schoolName", s.get("schoolName"), "groupId", s.get("groupId")));
				}
				answer = obj("schoolList", list);
			} else if (path.equals("/api/api/getschoollist")) {
				List<Object> names = new ArrayList<Object>();
				for (Map<String, Object> s : copy(schools)) {
					if (s.get("province").equals(p.get("province")) && s.get("city").equals(p.get("city"))) {
						names.add(s.get("schoolName"));
					}
				}
				answer = obj("schoolList", names);
			} else if (path.equals("/api/api/loading")) {
				// the institution free-login never grants viewing here
				answer = obj("loginResult", false);
			} else if (path.equals("/api/api/apivalidatorimage")) {
				send(ex, 200, "image/png", captchaImage());
				return;
			} else if (path.equals("/api/api/sendcodebyphone")) {
				answer = sendCode(p.get("mobileno"), p.get("imgyzm"), "SMS");
			} else if (path.equals("/api/api/sendcodebyemail")) {
				answer = sendCode(p.get("email"), p.get("imgyzm"), "mail");
			} else if (path.equals("/api/api/register")) {
				answer = register(p);
			} else if (path.equals("/api/api/registerbyphone")) {
				answer = registerBy("mobileNo", p.get("mobileno"), p);
			} else if (path.equals("/api/api/registerbyemail")) {
				answer = registerBy("email", p.get("email"), p);
			} else if (path.equals("/api/api/editpwd")) {
				answer = editPwd(p);
			} else if (path.equals("/api/api/editcapture")) {
				answer = editCapture(p);
			} else if (path.equals("/api/api/checkversion")) {
				answer = obj("version", version);
			} else if (path.equals("/api/login/agreement")) {
				html(ex, "网站条款", "欢迎使用在线培训平台。注册即表示您同意：账号仅限本人使用；课程内容仅供个人学习，"
						+ "不得转载或用于商业用途；观看权限以账号的到期日期为准。");
				return;
			} else if (path.equals("/api/login/mobileforgetpwd")) {
				html(ex, "忘记密码", "请使用注册时的手机号或邮箱联系客服（4001234567）重置密码，"
						+ "登录后可在个人资料中修改密码。");
				return;
			} else {
				send(ex, 404, "text/plain; charset=utf-8", ("no such page: " + path).getBytes("UTF-8"));
				return;
			}
			send(ex, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(answer));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	// ------------------------------------------------------------------ courses and lecturers

	private static Map<String, Object> index() {
		List<Object> sections = new ArrayList<Object>();
		for (Map<String, Object> cat : catalogs) {
			List<Map<String, Object>> list = coursesOf((String) cat.get("tagID"), null);
			int count = 0;
			for (Map<String, Object> c : list) {
				count += all(videos, "courseId", c.get("courseId")).size();
			}
			sections.add(obj("catalogID", cat.get("tagID"), "catalogName", cat.get("catalogName"), "videoCount", count,
					"courseList", courseList(list.subList(0, Math.min(4, list.size())))));
		}
		return obj("hotImgList", index.get("hotImgList"), "recommendList", sections);
	}

	/** Courses of a category or sub-category (all when tag is blank) whose title holds every word. */
	private static List<Map<String, Object>> coursesOf(String tag, String words) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		boolean all = tag == null || tag.isEmpty() || tag.equals("null");
		Map<String, Object> cat = all ? null : find(catalogs, "tagID", tag);
		for (Map<String, Object> c : courses) {
			String sub = (String) c.get("tagID");
			boolean in = all || sub.equals(tag) || (cat != null && find(children(cat), "tagID", sub) != null);
			if (in && words != null) {
				String name = ((String) c.get("courseName")).toLowerCase(Locale.ROOT);
				for (String w : words.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
					in &= name.contains(w);
				}
			}
			if (in) {
				result.add(c);
			}
		}
		return result;
	}

	private static List<Object> courseList(List<Map<String, Object>> list) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : list) {
			Map<String, Object> author = find(lecturers, "authorID", c.get("authorID"));
			String catalog = null;
			for (Map<String, Object> cat : catalogs) {
				Map<String, Object> sub = find(children(cat), "tagID", c.get("tagID"));
				if (sub != null) {
					catalog = (String) sub.get("catalogName");
				}
			}
			out.add(obj("courseId", c.get("courseId"), "courseName", c.get("courseName"), "imagePath", c.get("imagePath"),
					"anthorName", author == null ? null : author.get("anthorName"), "catalogName", catalog));
		}
		return out;
	}

	/** One page of a list, PageIndex counting from 1. */
	private static <T> List<T> page(List<T> list, Map<String, String> p) {
		int size = (int) number(p.get("pagesize"), 15);
		int from = (int) Math.max(0, (number(p.get("pageindex"), 1) - 1) * size);
		return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
	}

	private static Object authors() {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(lecturers);
		Collections.sort(sorted, new java.util.Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return ((String) a.get("shortName")).compareTo((String) b.get("shortName"));
			}
		});
		return obj("authorLists", sorted);
	}

	private static Object authorInfo(String id) {
		Map<String, Object> a = find(lecturers, "authorID", id);
		if (a == null) {
			return obj("author", obj("authorID", id, "courseList", new ArrayList<Object>()));
		}
		Map<String, Object> author = new LinkedHashMap<String, Object>(a);
		author.put("courseList", courseList(all(courses, "authorID", id)));
		return obj("author", author);
	}

	/** The entries of a list whose key holds this value. */
	private static List<Map<String, Object>> all(List<Map<String, Object>> list, String key, Object value) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : copy(list)) {
			if (m.get(key).equals(value)) {
				found.add(m);
			}
		}
		return found;
	}

	/** A course's videos, description, lecturer and related courses (same sub-category). */
	private static Object play(String courseId) {
		Map<String, Object> c = find(courses, "courseId", courseId);
		List<Object> playList = new ArrayList<Object>();
		for (Map<String, Object> v : all(videos, "courseId", courseId)) {
			playList.add(obj("courseId", courseId, "videoId", v.get("videoId"), "videoTitle", v.get("videoTitle"),
					"videoUrl", v.get("videoUrl"), "duration", v.get("duration")));
		}
		if (c == null) {
			return obj("playList", playList, "courseList", new ArrayList<Object>());
		}
		List<Map<String, Object>> related = coursesOf((String) c.get("tagID"), null);
		related.remove(c);
		return obj("playList", playList, "description", c.get("description"),
				"author", find(lecturers, "authorID", c.get("authorID")),
				"courseList", courseList(related));
	}

	// ------------------------------------------------------------------ study logs

	private static List<Object> logsOf(String userId) {
		List<Object> out = new ArrayList<Object>();
		synchronized (studylogs) {
			for (int i = studylogs.size() - 1; i >= 0; i--) {
				Map<String, Object> log = studylogs.get(i);
				if (!log.get("userId").equals(userId)) {
					continue;
				}
				Map<String, Object> v = find(videos, "videoId", log.get("videoId"));
				Map<String, Object> c = find(courses, "courseId", log.get("courseId"));
				out.add(obj("logId", log.get("logId"), "courseId", log.get("courseId"), "courseName", c.get("courseName"),
						"videoId", log.get("videoId"), "videoName", v.get("videoTitle"), "imgUrl", c.get("imagePath"),
						"duration", v.get("duration"), "lastWathcTime", log.get("lastWathcTime")));
			}
		}
		return out;
	}

	/** userId, videoId and lastWathcTime (ms watched): adds the user's record of that video or updates it. */
	private static Object submitLog(Map<String, String> p) {
		String userId = p.get("userid");
		Map<String, Object> v = find(videos, "videoId", p.get("videoid"));
		if (find(users, "id", userId) == null || v == null) {
			return obj("result", 0, "msg", "记录失败");
		}
		synchronized (studylogs) {
			Map<String, Object> log = null;
			for (Map<String, Object> l : studylogs) {
				if (l.get("userId").equals(userId) && l.get("videoId").equals(v.get("videoId"))) {
					log = l;
				}
			}
			if (log == null) {
				log = obj("logId", String.valueOf(nextLogId++), "userId", userId, "courseId", v.get("courseId"),
						"videoId", v.get("videoId"));
			}
			studylogs.remove(log);
			log.put("lastWathcTime", number(p.get("lastwathctime"), 0));
			studylogs.add(log);
		}
		return obj("result", 1, "msg", "记录成功");
	}

	private static boolean deleteLog(String logId) {
		synchronized (studylogs) {
			return studylogs.remove(find(studylogs, "logId", logId));
		}
	}

	// ------------------------------------------------------------------ accounts

	/** userName and pwd; loginType 1 (user name or phone) or 2 (e-mail), or groupId for an institution account. */
	private static Object login(Map<String, String> p) {
		String name = p.containsKey("username") ? p.get("username") : "";
		Map<String, Object> user = null;
		synchronized (users) {
			for (Map<String, Object> u : users) {
				boolean match;
				if (p.get("groupid") != null) {
					match = p.get("groupid").equals(u.get("groupId")) && name.equals(u.get("userName"));
				} else if ("2".equals(p.get("logintype"))) {
					match = name.equalsIgnoreCase((String) u.get("email"));
				} else {
					match = name.equals(u.get("userName")) || name.equals(u.get("mobileNo"));
				}
				if (match) {
					user = u;
				}
			}
		}
		if (user == null) {
			return obj("status", 4);
		}
		if (!user.get("pwd").equals(p.get("pwd"))) {
			return obj("status", 5);
		}
		Map<String, Object> school = find(schools, "groupId", user.get("groupId"));
		if (school != null && Boolean.TRUE.equals(school.get("expired"))) {
			// the contract of the user's institution has ended
			return obj("status", 2);
		}
		return obj("status", 1, "user", obj("id", user.get("id"), "userName", user.get("userName"),
				"capture", user.get("capture"), "stopDate", user.get("stopDate")));
	}

	/** Issues a code to a phone or e-mail (checking the captcha when one is sent) and "sends" it. */
	private static Object sendCode(String to, String imageCode, String gateway) {
		if (to == null || to.isEmpty()) {
			return obj("result", 0, "msg", "号码不能为空");
		}
		synchronized (codes) {
			if (imageCode != null && !imageCode.equalsIgnoreCase(captcha)) {
				return obj("result", 0, "msg", "图片验证码错误");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(to, code);
			// Nothing is delivered here. The code is only printed to standard output, and tests
			// read it back through lastCode. A real SMS or mail gateway would deliver it to the
			// phone or mailbox instead.
			System.out.println("[course-server] " + gateway + " to " + to + ": code " + code);
		}
		return obj("result", 1, "msg", "验证码已发送");
	}

	private static boolean codeOk(String to, String code) {
		synchronized (codes) {
			return code != null && to != null && code.equals(codes.get(to));
		}
	}

	/** The full form: schoolName, mobileNo, post, userName, pwd, email, yzm (SMS code), imgyzm (captcha). */
	private static Object register(Map<String, String> p) {
		String imageCode = p.get("imgyzm");
		if (!codeOk(p.get("mobileno"), p.get("yzm")) || imageCode == null || !imageCode.equalsIgnoreCase(captchaOf())) {
			return obj("result", 3, "msg", "验证码错误");
		}
		Map<String, Object> school = find(schools, "schoolName", p.get("schoolname"));
		if (school == null || p.get("username") == null || p.get("pwd") == null) {
			return obj("result", 0, "msg", "注册失败");
		}
		return addUser(p.get("username"), p.get("mobileno"), p.get("email"), p.get("pwd"), (String) school.get("groupId"));
	}

	/** MobileNo or Email, pwd and yzm; the phone or e-mail becomes the user name. */
	private static Object registerBy(String field, String to, Map<String, String> p) {
		if (!codeOk(to, p.get("yzm"))) {
			return obj("result", 3, "msg", "验证码错误");
		}
		if (p.get("pwd") == null || p.get("pwd").length() < 6) {
			return obj("result", 0, "msg", "注册失败");
		}
		return field.equals("email") ? addUser(to, null, to, p.get("pwd"), null) : addUser(to, to, null, p.get("pwd"), null);
	}

	/** A new account starts with a stop date already past. */
	private static Object addUser(String name, String phone, String email, String pwd, String groupId) {
		synchronized (users) {
			for (Map<String, Object> u : users) {
				if (name.equals(u.get("userName")) || (phone != null && phone.equals(u.get("mobileNo")))
						|| (email != null && email.equalsIgnoreCase((String) u.get("email")))) {
					return obj("result", 2, "msg", "用户名已存在");
				}
			}
			int id = 0;
			for (Map<String, Object> u : users) {
				id = Math.max(id, Integer.parseInt((String) u.get("id")));
			}
			Date yesterday = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
			users.add(obj("id", String.valueOf(id + 1), "userName", name, "mobileNo", phone, "email", email, "pwd", pwd,
					"groupId", groupId, "capture", HOST + "/files/img/avatar-user.png",
					"stopDate", new SimpleDateFormat(DATE).format(yesterday)));
		}
		return obj("result", 1, "msg", "注册成功");
	}

	/** userId, oldPwd, newPwd: n 3 changed, 2 new password too short, 1 wrong old password, 0 no such user. */
	private static Object editPwd(Map<String, String> p) {
		synchronized (users) {
			Map<String, Object> user = find(users, "id", p.get("userid"));
			if (user == null) {
				return obj("n", 0, "msg", "用户不存在");
			}
			if (!user.get("pwd").equals(p.get("oldpwd"))) {
				return obj("n", 1, "msg", "原密码错误");
			}
			if (p.get("newpwd") == null || p.get("newpwd").length() < 6) {
				return obj("n", 2, "msg", "新密码不能少于6位");
			}
			user.put("pwd", p.get("newpwd"));
		}
		return obj("n", 3, "msg", "密码修改成功");
	}

	/** userId and capture (the image in base64): stores the image and answers its URL in msg. */
	private static Object editCapture(Map<String, String> p) {
		byte[] image = p.get("capture") == null ? new byte[0] : Base64.getMimeDecoder().decode(p.get("capture"));
		synchronized (users) {
			Map<String, Object> user = find(users, "id", p.get("userid"));
			if (user == null || image.length == 0) {
				return obj("result", 0, "msg", "上传失败");
			}
			boolean jpeg = image.length > 1 && image[0] == (byte) 0xFF && image[1] == (byte) 0xD8;
			String name = "avatar/" + user.get("id") + "-" + avatars.size() + (jpeg ? ".jpg" : ".png");
			avatars.put(name, image);
			user.put("capture", HOST + "/files/" + name);
			return obj("result", 1, "msg", user.get("capture"));
		}
	}

	// ------------------------------------------------------------------ files

	/** Images (drawn placeholders and uploaded avatars), videos and the update file. */
	private static void file(HttpExchange ex, String name) throws IOException {
		byte[] body;
		String type;
		if (avatars.containsKey(name)) {
			body = avatars.get(name);
			type = name.endsWith(".jpg") ? "image/jpeg" : "image/png";
		} else if (name.startsWith("img/") && name.endsWith(".png")) {
			boolean slide = name.startsWith("img/slide"), avatar = name.startsWith("img/avatar");
			body = placeholder(slide ? 720 : avatar ? 160 : 320, slide ? 300 : avatar ? 160 : 200, name.hashCode());
			type = "image/png";
		} else if (name.startsWith("video/") || name.startsWith("update/")) {
			body = filler(name, name.startsWith("video/") ? 48 * 1024 : 24 * 1024);
			type = name.startsWith("video/") ? "video/mp4" : "application/vnd.android.package-archive";
		} else {
			send(ex, 404, "text/plain", "no such file".getBytes("UTF-8"));
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-")) {
			int from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), body.length);
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
			byte[] rest = new byte[body.length - from];
			System.arraycopy(body, from, rest, 0, rest.length);
			send(ex, 206, type, rest);
		} else {
			send(ex, 200, type, body);
		}
	}

	/** One solid shape: the whole picture in a colour picked from the name. */
	private static byte[] placeholder(int w, int h, int seed) throws IOException {
		Color[] colours = { new Color(0x3F6FB5), new Color(0x4E9A5B), new Color(0xC0803A), new Color(0x8A5BA8),
				new Color(0x3A9AA0), new Color(0xB5524A) };
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(colours[Math.abs(seed % colours.length)]);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return png(img);
	}

	/** A new captcha: four characters drawn on a light ground, remembered for the next check. */
	private static byte[] captchaImage() throws IOException {
		String chars = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			code.append(chars.charAt(random.nextInt(chars.length())));
		}
		synchronized (codes) {
			captcha = code.toString();
		}
		System.out.println("[course-server] captcha: " + code);
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xEEF2F7));
		g.fillRect(0, 0, 100, 40);
		g.setColor(new Color(0x1F3A60));
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
		for (int i = 0; i < 4; i++) {
			g.drawString(String.valueOf(code.charAt(i)), 10 + i * 22, 29 + (i % 2) * 4 - 2);
		}
		g.dispose();
		return png(img);
	}

	private static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Placeholder content for a video or the update file. */
	private static byte[] filler(String name, int size) throws IOException {
		byte[] head = ("placeholder " + name + "\n").getBytes("UTF-8");
		byte[] body = new byte[size];
		for (int i = 0; i < size; i++) {
			body[i] = head[i % head.length];
		}
		return body;
	}

	// ------------------------------------------------------------------ helpers

	/** Query and form parameters, names in lower case. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), p);
		decode(new String(read(ex.getRequestBody()), "ISO-8859-1"), p);
		return p;
	}

	private static void decode(String raw, Map<String, String> p) throws IOException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			// percent-escapes and raw UTF-8 bytes alike end up as UTF-8 text
			value = URLDecoder.decode(new String(value.getBytes("ISO-8859-1"), "UTF-8"), "UTF-8");
			p.put(URLDecoder.decode(name, "UTF-8").toLowerCase(Locale.ROOT), value);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void html(HttpExchange ex, String title, String text) throws IOException {
		String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + text + "</p></body></html>";
		send(ex, 200, "text/html; charset=utf-8", page.getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
		if (value == null) {
			return null;
		}
		synchronized (list) {
			for (Map<String, Object> m : list) {
				if (value.equals(m.get(key))) {
					return m;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> children(Map<String, Object> cat) {
		return (List<Map<String, Object>>) cat.get("children");
	}

	private static List<Map<String, Object>> copy(List<Map<String, Object>> list) {
		synchronized (list) {
			return new ArrayList<Map<String, Object>>(list);
		}
	}

	private static long number(String s, long otherwise) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}
}
