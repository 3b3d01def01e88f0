package com.wellevik.lib.net.data;

import android.content.Context;

/**
 * Push Response Message 데이터 for push info
 * 
 */
public abstract class ResponseData extends PushData {
	
	/**
	 * Response Message 데이터의 ReturnCode정의
	 *
	 */
	public enum ReturnCode {
		// 성공 
		SUCCESS (0x00),
		// Push Client Version Error
		NOT_SUPPORTED_VERSION (0x11),
		// Push Client QoS Error
		NOT_SUPPORTED_QOS (0x12),
		// Transaction ID parsing error
		TRANSACTION_ID_PARSING_ERROR (0x13),
		// AOC ID parsing error
		AOC_ID_PARSING_ERROR (0x14),
		// Application ID parsing error
		APPLICATION_ID_PARSING_ERROR (0x15),
		// Payload 길이 값 parsing error
		PAYLOAD_LENGTH_PARSING_ERROR (0x16),
		// Payload parsing error
		PAYLOAD_PARSING_ERROR (0x17),
		/**
		 * These codes have no comment of their own; their meaning rests on the names alone. Each
		 * value must also be added to both fromByte and getReturnCode(short), or it maps to
		 * REG_RESPONSE_UNKNOWN.
		 */
		PL_LEN_FIELD_VALUE_NOT_MATCHED_THE_LENGTH_OF_THE_PAYLOAD (0x21),
		LIST_LEN_FIELD_VALUE_NOT_MATCHED_THE_LENGTH_OF_THE_APPLICATION (0x22),
		LIST_LEN_VALUE_IS_NOT_MULTIPLE_OF_THE_LENGTH_OF_THE_APPLICATION (0x23),
		SERVICE_UNAVAILABLE (0x24), 
		AOC_ID_NOT_MATCH (0x31),
		NOT_EXIST_APPLICATION (0x32),
		NOT_FOUND_PUSH_CLIENT_ID (0x33),
		NOT_FOUND_AOMC_CONNECTION (0x34),
		TIMEOUT (0x35),
		PUSH_RECEPTION_STATUS_OFF (0x36),
		SESSION_CLOSED (0x37),
		RE_REG_EXCEPTION (0x38),
		// Registration Response Message 401 Unauthorized
		REG_RESPONSE_401_UNAUTHORIZED (0xA1),
		// Registration Response Message 403
		REG_RESPONSE_403 (0xA2),
		// Registration Response Message Permanent Error
		PERMANENT_ERROR (0xA3),
		// Registration Response Message Temporary Error 
		TEMPORARY_ERROR (0xA4),
		// 알 수 없는 Return code
		REG_RESPONSE_UNKNOWN (0x7FFF);
		
		/**
		 * ReturnCode의 Hex값.
		 */
		private byte code;
		
		/**
		 * ReturnCode에 따른 Hex값 지정.
		 */
		ReturnCode (int code) {
			// Only the low byte is kept, so REG_RESPONSE_UNKNOWN's 0x7FFF is stored as 0xFF and
			// getCode() returns -1 for it, not 0x7FFF.
			this.code = (byte) code;
		}
		
		/**
		 * byte로부터 ReturnCode 반환 
		 */
		public static ReturnCode fromByte(byte value) {
		    switch (value) {
		    case 0x00:
		        return SUCCESS;
		    case 0x11:
		        return NOT_SUPPORTED_VERSION;
		    case 0x12:
		        return NOT_SUPPORTED_QOS;
		    case 0x13:
		        return TRANSACTION_ID_PARSING_ERROR;
		    case 0x14:
		        return AOC_ID_PARSING_ERROR;
		    case 0x15:
		        return APPLICATION_ID_PARSING_ERROR;
		    case 0x16:
		        return PAYLOAD_LENGTH_PARSING_ERROR;
		    case 0x17:
		        return PAYLOAD_PARSING_ERROR;
		    case 0x21:
		        return PL_LEN_FIELD_VALUE_NOT_MATCHED_THE_LENGTH_OF_THE_PAYLOAD;
		    case 0x22:
		        return LIST_LEN_FIELD_VALUE_NOT_MATCHED_THE_LENGTH_OF_THE_APPLICATION;
		    case 0x23:
		        return LIST_LEN_VALUE_IS_NOT_MULTIPLE_OF_THE_LENGTH_OF_THE_APPLICATION;
		    case 0x24:
		        return SERVICE_UNAVAILABLE;
		    case 0x31:
		        return AOC_ID_NOT_MATCH;
		    case 0x32:
		    	return NOT_EXIST_APPLICATION;
		    case 0x33:
		        return NOT_FOUND_PUSH_CLIENT_ID;
		    case 0x34:
		        return NOT_FOUND_AOMC_CONNECTION;
		    case 0x35:
		        return TIMEOUT;
		    case 0x36:
		        return PUSH_RECEPTION_STATUS_OFF;
		    case 0x37:
		        return SESSION_CLOSED;
		    case 0x38:
		        return RE_REG_EXCEPTION;
		    // A byte is signed, so 0xA1 and up only match after the cast. A read byte of 0xA1 is
		    // -95 and would never equal the int literal.
		    case (byte) 0xA1:
		    	return REG_RESPONSE_401_UNAUTHORIZED;
		    case (byte) 0xA2:
		    	return REG_RESPONSE_403;
		    case (byte) 0xA3:
		    	return PERMANENT_ERROR;
		    case (byte) 0xA4:
		    	return TEMPORARY_ERROR;
		    // Any byte without its own case ends up here, 0xFF included, so REG_RESPONSE_UNKNOWN
		    // is the result for every unlisted value.
		    default:
		        return REG_RESPONSE_UNKNOWN;
		    }
		}
		
		/**
		 * ReturnCode의 Hex값 반환
		 * 
		 * @return ReturnCode의 Hex값
		 */
		public final byte getCode() {
			return code;
		}
		
		@Override
		public final String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("ReturnCode");
			sb.append(" name=").append(name());
			// %#x on a byte prints its unsigned form, so codes 0xA1 and up show as 0xa1 rather
			// than a negative number.
			sb.append(", code=").append(String.format("%#x", code));
			return sb.toString();
		}
	}
	
	/**
	 * Push Response Message 데이터의 Return code를 반환
	 * 
	 * @return ReturnCode mReturnCode
	 */
	public ReturnCode getReturnCode() {
		return mReturnCode;
	}
	
	/**
	 * Push Response Message 로부터 ReturnCode 반환
	 * 
	 * @param value	Return code 값
	 * @return ReturnCode type
	 */
	protected ReturnCode getReturnCode(short value) {
	    // Unlike fromByte, this takes a short, so 0xA1 to 0xA4 match without a cast. A caller
	    // holding a byte must widen it unsigned (for example value & 0xFF). Otherwise 0xA1 arrives
	    // as -95 and falls to REG_RESPONSE_UNKNOWN.
	    switch (value) {
	    case 0x00:
	        return ReturnCode.SUCCESS;
	    case 0x11:
	        return ReturnCode.NOT_SUPPORTED_VERSION;
	    case 0x12:
	        return ReturnCode.NOT_SUPPORTED_QOS;
	    case 0x13:
	        return ReturnCode.TRANSACTION_ID_PARSING_ERROR;
	    case 0x14:
	        return ReturnCode.AOC_ID_PARSING_ERROR;
	    case 0x15:
	        return ReturnCode.APPLICATION_ID_PARSING_ERROR;
	    case 0x16:
	        return ReturnCode.PAYLOAD_LENGTH_PARSING_ERROR;
	    case 0x17:
	        return ReturnCode.PAYLOAD_PARSING_ERROR;
	    case 0x21:
	        return ReturnCode.PL_LEN_FIELD_VALUE_NOT_MATCHED_THE_LENGTH_OF_THE_PAYLOAD;
	    case 0x22:
	        return ReturnCode.LIST_LEN_FIELD_VALUE_NOT_MATCHED_THE_LENGTH_OF_THE_APPLICATION;
	    case 0x23:
	        return ReturnCode.LIST_LEN_VALUE_IS_NOT_MULTIPLE_OF_THE_LENGTH_OF_THE_APPLICATION;
	    case 0x24:
	        return ReturnCode.SERVICE_UNAVAILABLE;
	    case 0x31:
	        return ReturnCode.AOC_ID_NOT_MATCH;
	    case 0x32:
	    	return ReturnCode.NOT_EXIST_APPLICATION;
	    case 0x33:
	        return ReturnCode.NOT_FOUND_PUSH_CLIENT_ID;
	    case 0x34:
	        return ReturnCode.NOT_FOUND_AOMC_CONNECTION;
	    case 0x35:
	        return ReturnCode.TIMEOUT;
	    case 0x36:
	        return ReturnCode.PUSH_RECEPTION_STATUS_OFF;
	    case 0x37:
	        return ReturnCode.SESSION_CLOSED;
	    case 0x38:
	        return ReturnCode.RE_REG_EXCEPTION;
	    case 0xA1:
	    	return ReturnCode.REG_RESPONSE_401_UNAUTHORIZED;
	    case 0xA2:
	    	return ReturnCode.REG_RESPONSE_403;
	    case 0xA3:
	    	return ReturnCode.PERMANENT_ERROR;
	    case 0xA4:
	    	return ReturnCode.TEMPORARY_ERROR;
	    default:
	        return ReturnCode.REG_RESPONSE_UNKNOWN;
	    }
	}
	
	/**
	 * Push Response Message 데이터의 Return Code를 지정
	 * 
	 * @param returnCode Return code
	 */
	public void setReturnCode(ReturnCode returnCode) {
		mReturnCode = returnCode;
	}
	
	/**
     * Push Response Message 데이터의 유효성 체크
     * 
     * @return 유효성 여부 Validity.VALID
     */
    @Override
	public PushValidity checkValidity() {
		// This adds no check of its own. The result of the parent check is returned unchanged on
		// both paths.
		PushValidity validity = super.checkValidity();
		if (validity == PushValidity.VALID) {
			return PushValidity.VALID;
		}
		
		return validity;
	}

    /**
	 * context를 이용한 Push Response Message 생성.
	 * 
	 * @param context Context 
	 */
	public ResponseData(Context context) {
		super(context);
	}
	
}
