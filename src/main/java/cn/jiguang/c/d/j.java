/*
 * Runnable that hands an action string and a Bundle to its owner i. With mode 1 it goes straight
 * through access$4600. Otherwise it uses access$4800 when cn.jiguang.c.b.b.c() is true. When that
 * is false, it uses access$4600 followed by f.a().a(context), but only when the owner's g_3 is
 * set.
 */
package cn.jiguang.c.d;

import android.content.Context;
import android.os.Bundle;

final class j implements Runnable
{
	private Context e;
	final i a;
	private String b_3;
	private Bundle c;
	private int d_3;
	
	private static final String[] z;

	/**
	 * Fills z with two entries, working through indexes 0 and then 1.
	 */
	static
	{
		// XOR-decodes the string table z
		String[] table = new String[2];
		String encoded = "";
		int stage = -1;
		String[] result = table;
		int index = 0;
		decode: 
		while(true){
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos;
			int done;
			if(length <= 1){
				pos = 0;
				done = 0;
			}
			else{
				pos = 0;
				done = 1;
			}
			while(true){
				if(done == 0){
					int keyIndex = pos;
					char[] buffer = chars;
					while(true){
						char ch = buffer[pos];
						int key;
						// The XOR key cycles through five values, chosen by the character's
						// position modulo 5.
						switch(keyIndex % 5)
						{
						case 0:
							key = 47;
							break;
						case 1:
							key = 100;
							break;
						case 2:
							key = 114;
							break;
						case 3:
							key = 18;
							break;
						default:
							key = 84;
							break;
						}
						buffer[pos] = (char)(key ^ ch);
						pos = keyIndex + 1;
						if(length != 0)
							break;
						buffer = chars;
						keyIndex = pos;
						pos = length;
					}
					done = 1;
					continue;
				}
				if(length <= pos){
					String decoded = new String(chars).intern();
					// Stage -1 stores entry 0 and loads the next string. Stage 0 stores entry 1,
					// publishes the array to z and leaves the outer loop.
					switch (stage)
					{
					case 0:
						table[index] = decoded;
						z = result;
						break decode;
					default:
						table[index] = decoded;
						encoded = "";
						index = 1;
						table = result;
						stage = 0;
						continue decode;
					}
				}
				done = 0;
			}
		}
	}

	/**
	 * mode is only ever compared with 1 in run; any other value takes the conditional path.
	 */
	public j(i owner, Context context, String action, Bundle extras, int mode)
	{
		this.a = owner;
		this.b_3 = action;
		this.c = extras;
		this.e = context;
		this.d_3 = mode;
	}

	@Override
	public final void run()
	{
		if (this.d_3 == 1){
			i.access$4600(this.a, this.b_3, this.c);
		}
 		else{
			if (cn.jiguang.c.b.b.c()){
				i.access$4800(this.a, this.e, this.b_3, this.c);
			}
			else{
				// With g_3 false, nothing is handed over; z[0] and z[1] followed by g_3 go to
				// cn.jiguang.d.d.i instead.
				if (!this.a.g_3){
					cn.jiguang.d.d.i(z[0], new StringBuilder(z[1]).append(this.a.g_3).toString());
				}
				else{
					i.access$4600(this.a, this.b_3, this.c);
					f.a().a(this.e);
				}
			}
		}
	}
}
