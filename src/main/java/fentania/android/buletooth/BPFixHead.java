/*
 * Holds an 8-byte packet header (magic number, version, length, command id and sequence) and
 * converts it to and from bytes. Serialize builds a header from the first 8 bytes of a buffer, and
 * DeSerialize writes one back, two-byte fields high byte first. setnLength takes a body size and
 * stores body plus header.
 */
package fentania.android.buletooth;

public class BPFixHead {
    private static int HEADSIZE = 8;
    private byte magicNumber = 0;
    private byte bVer = 0;
    private short nLength = 0;
    private short nCmdId = 0;
    private short nseq = 0;

    public byte getMagicNumber() {
        LogManager.printf("BPFixHead.getMagicNumber" + magicNumber);
        return magicNumber;
    }

    public void setMagicNumber(byte magicNumber) {
        LogManager.printf("BPFixHead.setMagicNumber");
        this.magicNumber = magicNumber;
    }

    public byte getbVer() {
        LogManager.printf("BPFixHead.getbVer");
        return bVer;
    }

    public void setbVer(byte bVer) {
        LogManager.printf("BPFixHead.setbVer");
        this.bVer = bVer;
    }

    public short getnLength() {
        LogManager.printf("BPFixHead.getnLength" + nLength);
        return nLength;
    }

    public void setnLength(short nLength) {
        LogManager.printf("BPFixHead.setnLength");
        // Stores the whole packet length, so a 12-byte body is kept as 20. The sum is cast to
        // short, so a total above 32767 wraps negative.
        this.nLength = (short) (HEADSIZE + nLength);
    }

    public short getnCmdId() {
        LogManager.printf("BPFixHead.getnCmdId");
        return nCmdId;
    }

    public void setnCmdId(short nCmdId) {
        LogManager.printf("BPFixHead.setnCmdId");
        this.nCmdId = nCmdId;
    }

    public short getNseq() {
        LogManager.printf("BPFixHead.getNseq");
        return nseq;
    }

    public void setNseq(short nseq) {
        LogManager.printf("BPFixHead.setNseq");
        this.nseq = nseq;
    }

    //获取头大小
    public static int getSize() {
        LogManager.printf("BPFixHead.getSize");
        return HEADSIZE;
    }

    //序列化
    public static BPFixHead Serialize(byte[] val) {
        // val must hold at least 8 bytes, or an index exception is thrown. The length is kept as
        // read, so it already counts the header and must not be passed through setnLength again.
        BPFixHead mBPFixHead = new BPFixHead();
        LogManager.printf("BPFixHead.Serialize");
        mBPFixHead.magicNumber = val[0];
        mBPFixHead.bVer = val[1];
        mBPFixHead.nLength = Convert.bytearrToShort(val, 2, 2);
        mBPFixHead.nCmdId = Convert.bytearrToShort(val, 4, 2);
        mBPFixHead.nseq = Convert.bytearrToShort(val, 6, 2);
        return mBPFixHead;
    }

    //反序列化
    public byte[] DeSerialize() {
        // For example, nLength 20 and nCmdId 0x0102 give bytes 2 to 5 as 0x00, 0x14, 0x01, 0x02.
        byte[] ret = new byte[8];
        LogManager.printf("BPFixHead.DeSerialize");
        ret[0] = magicNumber;
        ret[1] = bVer;
        ret[2] = (byte) (nLength >> 8);
        ret[3] = (byte) (nLength & 0xff);
        ret[4] = (byte) (nCmdId >> 8);
        ret[5] = (byte) (nCmdId & 0xff);
        ret[6] = (byte) (nseq >> 8);
        ret[7] = (byte) (nseq & 0xff);
        return ret;
    }
}
