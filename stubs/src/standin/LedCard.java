/*
 * STAND-IN for the LED controller card (the Wi-Fi LED display controller the app drives over
 * UDP), which cannot be had here. It is a small UDP server on 127.0.0.1 that keeps the card's
 * state and answers every request from that state, computed from what it was sent:
 *  - connection check (19 bytes, AB FF 0F 00 "HUABY"...): its MAC, IP and name (GB2312, bytes
 *    22..49 of the reply);
 *  - 278-byte command frames (AB .. "HUABY" mac[2..5] | sensor FC cmd checksum | data): the
 *    checksum (low byte of the sum of bytes 13..277 except 16) and the MAC must match, otherwise
 *    there is no reply; frames that carry the screen password (bytes 166..177) are refused when
 *    it differs from the card's, and then nothing changes;
 *  - the Wi-Fi text command "[*<write!>&ssid=NAME,*]".
 * Reply frame (64 bytes): R[0]=0xAB, R[1..6] MAC, R[7..11] "HUABY", R[12..15] IP; for a command
 * R[22]=sensor id, R[23]=0xFC, R[24]=command, R[25]=status, R[26..48] the parameter block of a
 * read (0x07), laid out the way ScreenParaSettingsActivity decodes it.
 * PASSWORD WRONG is status 0x01 at R[25] (0x00 done, 0x02 unknown command); the app's
 * Protocol.decodeResult reads exactly this.
 * Default password: 12 spaces, what the app sends when no screen password is set.
 * Start command: java standin.LedCard [port [password]]  (port 26566 by default).
 */
package standin;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.TreeMap;

public class LedCard {
	public static final int STATUS_OK = 0x00;
	public static final int STATUS_PWD_WRONG = 0x01;
	public static final int STATUS_UNKNOWN = 0x02;
	private static final int FRAME_LEN = 278;
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final int requestedPort;
	private DatagramSocket socket;
	private Thread thread;

	// identity
	public final byte[] mac = {0x02, 0x11, 0x22, 0x33, 0x44, 0x55};
	public final byte[] ip = {(byte) 192, (byte) 168, 4, 1};
	public volatile String name = "LED显示屏";
	private volatile byte[] password = pad12("");

	// parameter block, as written by 0x01/0x06/0x0C/0x4F
	public volatile int color = 0, heightUnits = 48 / 8, widthBytes = 160 / 8;
	public volatile int dataPolWire = 1, oePolWire = 1, scanId = 0;
	public volatile int cardType = 0x31, year = 15, month = 6, agent = 2, ctl1 = 1, ctl0 = 1;
	public volatile int dayBright = 200, nightBright = 200, dayHour = 7, dayMinute = 0, nightHour = 19, nightMinute = 0;
	public volatile int onHour = 0, onMinute = 0, offHour = 0, offMinute = 0;
	public volatile int language = 1, userInfoFlag = 0;
	public volatile byte[] gateway = new byte[4], mask = new byte[4];

	// other state
	public volatile int[] clock = null;			// year%100, month, day, weekday, hour, minute, second
	public volatile boolean powerOn = true;
	public volatile boolean boardTest = false;
	public volatile int currentProgram = 0;
	public volatile String wifiSsid = "";
	public volatile int totalPages = 0;			// flash pages announced by 0x0A
	public volatile int totalPackets = 0;		// attribute packets announced by 0x08
	public volatile int lastCommand = -1;
	private final TreeMap<Integer, byte[]> flash = new TreeMap<Integer, byte[]>();	// offset -> 256 bytes
	private final TreeMap<Integer, byte[]> attrs = new TreeMap<Integer, byte[]>();	// packet no. -> 256 bytes

	public LedCard(int port) {
		requestedPort = port;
	}

	public LedCard(int port, String password) {
		this(port);
		setPassword(password);
	}

	public void setPassword(String pwd) {
		password = pad12(pwd);
	}

	public synchronized void start() throws SocketException {
		socket = new DatagramSocket(requestedPort, InetAddress.getLoopbackAddress());
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				serve();
			}
		}, "LedCard-" + socket.getLocalPort());
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop() {
		if (socket != null)
			socket.close();
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** Program count of the uploaded attribute block: byte 0 of its first record. */
	public synchronized int programCount() {
		byte[] first = attrs.get(1);
		return first == null ? 0 : first[0] & 0xFF;
	}

	/** The flash image as received, (pages announced) * 4096 bytes. */
	public synchronized byte[] flashImage() {
		byte[] img = new byte[totalPages * 4096];
		for (Integer off : flash.keySet())
			if (off + 256 <= img.length)
				System.arraycopy(flash.get(off), 0, img, off, 256);
		return img;
	}

	private void serve() {
		byte[] buf = new byte[2048];
		while (!socket.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(p);
				byte[] reply;
				synchronized (this) {
					reply = handle(Arrays.copyOf(p.getData(), p.getLength()));
				}
				if (reply != null)
					socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
			} catch (Exception e) {
				if (!socket.isClosed())
					log("error: " + e);
			}
		}
	}

	private byte[] handle(byte[] b) {
		if (b.length > 0 && b[0] == '[')
			return wifi(new String(b, UTF8));
		if (b.length < 19 || u(b[0]) != 0xAB || !"HUABY".equals(new String(b, 4, 5, UTF8))) {
			log("not a card frame, " + b.length + " bytes");
			return null;
		}
		if (b.length == 19 && u(b[2]) == 15)
			return checkReply();
		if (b.length != FRAME_LEN || u(b[14]) != 0xFC) {
			log("unknown frame, " + b.length + " bytes");
			return null;
		}
		int sum = 0;
		for (int i = 13; i < FRAME_LEN; i++)
			if (i != 16)
				sum += u(b[i]);
		if ((sum & 0xFF) != u(b[16])) {
			log("bad checksum " + u(b[16]) + ", expected " + (sum & 0xFF));
			return null;
		}
		if (!Arrays.equals(Arrays.copyOfRange(b, 9, 13), Arrays.copyOfRange(mac, 2, 6))) {
			log("frame for another card");
			return null;
		}
		int cmd = u(b[15]);
		lastCommand = cmd;
		boolean carriesPwd = cmd != 0x08 && cmd != 0x0A;
		if (carriesPwd && !Arrays.equals(Arrays.copyOfRange(b, 166, 178), password)) {
			log("command " + cmd + ": password wrong");
			return reply(b, STATUS_PWD_WRONG);
		}
		switch (cmd) {
		case 0x01:		// 屏参设置
			screen(b);
			break;
		case 0x03:		// 开机
		case 0x04:		// 关机
			powerOn = cmd == 0x03;
			break;
		case 0x05:		// 校时
			clock = new int[] {u(b[19]), u(b[20]), u(b[21]), u(b[22]), u(b[23]), u(b[24]), u(b[25])};
			break;
		case 0x06:		// 亮度
			light(b);
			break;
		case 0x07:		// 读屏参
			break;
		case 0x08:		// 节目公共属性，DD[17]=包数，DD[18]=包号
			totalPackets = u(b[17]);
			attrs.put(u(b[18]), Arrays.copyOfRange(b, 22, FRAME_LEN));
			break;
		case 0x0A:		// 显示数据，DD[17..18]=总页数，DD[19..20]=页号，DD[21]=包号
			totalPages = u(b[17]) * 256 + u(b[18]);
			int page = u(b[19]) * 256 + u(b[20]);
			flash.put((page - 1) * 4096 + (u(b[21]) - 1) * 256, Arrays.copyOfRange(b, 22, FRAME_LEN));
			break;
		case 0x0B:		// 单元板检测
		case 0x33:		// 检测结束
			boardTest = cmd == 0x0B;
			break;
		case 0x0C:		// 定时开关机
			onOff(b);
			break;
		case 0x4F:		// 下发全部屏参
			screen(b);
			cardType = u(b[25]);
			year = u(b[26]);
			month = u(b[27]);
			agent = u(b[28]);
			ctl1 = u(b[29]);
			ctl0 = u(b[30]);
			light(b);
			onOff(b);
			language = u(b[61]);
			userInfoFlag = u(b[62]);
			System.arraycopy(b, 158, gateway, 0, 4);
			System.arraycopy(b, 162, mask, 0, 4);
			break;
		case 0xD4:		// 遥控选节目
			currentProgram = u(b[18]);
			break;
		default:
			log("unknown command " + cmd);
			return reply(b, STATUS_UNKNOWN);
		}
		return reply(b, STATUS_OK);
	}

	private void screen(byte[] b) {
		color = u(b[18]);
		heightUnits = u(b[19]);
		widthBytes = u(b[20]) * 256 + u(b[21]);
		dataPolWire = u(b[22]);
		oePolWire = u(b[23]);
		scanId = u(b[24]);
	}

	private void light(byte[] b) {
		dayBright = u(b[31]);
		nightBright = u(b[32]);
		dayHour = u(b[33]);
		dayMinute = u(b[34]);
		nightHour = u(b[35]);
		nightMinute = u(b[36]);
	}

	private void onOff(byte[] b) {
		onHour = u(b[37]);
		onMinute = u(b[38]);
		offHour = u(b[39]);
		offMinute = u(b[40]);
	}

	private byte[] header() {
		byte[] r = new byte[64];
		r[0] = (byte) 0xAB;
		System.arraycopy(mac, 0, r, 1, 6);
		System.arraycopy("HUABY".getBytes(UTF8), 0, r, 7, 5);
		System.arraycopy(ip, 0, r, 12, 4);
		return r;
	}

	private byte[] checkReply() {
		byte[] r = header();
		byte[] n = name.getBytes(GB2312);
		for (int i = 0; i < 28; i++)
			r[22 + i] = i < n.length ? n[i] : 0x20;
		return r;
	}

	private byte[] reply(byte[] req, int status) {
		byte[] r = header();
		r[22] = req[13];
		r[23] = (byte) 0xFC;
		r[24] = req[15];
		r[25] = (byte) status;
		if (u(req[15]) == 0x07 && status == STATUS_OK) {
			int[] block = {2, color, heightUnits, widthBytes / 2 - 1,	// width read back in units of 16
					dataPolWire == 1 ? 1 : 2, oePolWire == 1 ? 1 : 2,	// spinner position + 1
					scanId, cardType, year, month, agent, ctl1, ctl0,
					dayBright, nightBright, dayHour, dayMinute, nightHour, nightMinute,
					onHour, onMinute, offHour, offMinute};
			for (int i = 0; i < block.length; i++)
				r[26 + i] = (byte) block[i];
		}
		return r;
	}

	private byte[] wifi(String cmd) {
		int from = cmd.indexOf("ssid=");
		int to = cmd.lastIndexOf(",*]");
		if (from < 0 || to < from + 5) {
			log("unknown text command " + cmd);
			return null;
		}
		wifiSsid = cmd.substring(from + 5, to);
		return "[*<write!>&ok,*]".getBytes(UTF8);
	}

	private static byte[] pad12(String pwd) {
		byte[] p = pwd.getBytes();
		byte[] r = new byte[12];
		for (int i = 0; i < 12; i++)
			r[i] = i < p.length ? p[i] : 0x20;
		return r;
	}

	private static int u(byte b) {
		return b & 0xFF;
	}

	private void log(String msg) {
		System.out.println("LedCard: " + msg);
	}

	public static void main(String[] args) throws Exception {
		LedCard card = new LedCard(args.length > 0 ? Integer.parseInt(args[0]) : 26566);
		if (args.length > 1)
			card.setPassword(args[1]);
		card.start();
		System.out.println("LedCard listening on 127.0.0.1:" + card.port());
		card.thread.join();
	}
}
