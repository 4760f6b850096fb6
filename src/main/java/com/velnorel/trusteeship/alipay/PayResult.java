package com.velnorel.trusteeship.alipay;

/**
 * The Alipay SDK's pay result, parsed from its raw string
 * {@code resultStatus={9000};memo={...};result={...}}: resultStatus is the status code
 * (9000 paid, 8000 being confirmed, 6001 cancelled by the user, 4000 failed...), memo the
 * SDK's note and result the signed order info on success. A part that is missing stays null.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Parts are name={value} joined by ';'. A value ends at the next "};" (the last part at
        // the last "}"), so a lone ';' or '}' inside a value does not cut it short.
        int start = 0;
        while (start < rawResult.length()) {
            int open = rawResult.indexOf("={", start);
            if (open < 0) {
                break;
            }
            String name = rawResult.substring(start, open).trim();
            int close = rawResult.indexOf("};", open + 2);
            if (close < 0) {
                close = rawResult.lastIndexOf('}');
                if (close < open + 2) {
                    break;
                }
            }
            String value = rawResult.substring(open + 2, close);
            if ("resultStatus".equals(name)) {
                resultStatus = value;
            } else if ("result".equals(name)) {
                result = value;
            } else if ("memo".equals(name)) {
                memo = value;
            }
            start = close + 2;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
