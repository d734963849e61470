package mx.brisarex.utils;

public class IpUtil {
	static final String TAG=IpUtil.class.getName();
	public static int getInteger(String ip)
	{
		String[] ss=ip.split("\\.");
		int[] bs=new int[4];
		for(int i=0;i<4;i++)
		{
			bs[i]=Integer.parseInt(ss[i]);
		}
		return  bs[3]+(bs[2]<<8)+(bs[1]<<16)+(bs[0]<<24);
	}
	public static String getString(int ip)
    {   
		// Each byte is masked with 0xFF so octets above 127 print as 128 to 255 instead of
		// negative numbers.
		byte a0 = (byte) (ip >> 24);
		byte a1 = (byte) (ip >> 16);
		byte a2 = (byte) (ip >> 8);
		byte a3 = (byte) (ip);
        return (a0 & 0xFF) + "." + (a1 & 0xFF) + "." + (a2 & 0xFF) + "." + (a3 & 0xFF);
    }
}
