/*
 * Holds the string and integer constants the rest of the app shares as keys, grouped into nested
 * interfaces by the kind of data they label, with a few loose constants on Key itself. There is no
 * behaviour: every field declared in an interface is implicitly public, static and final, and each
 * initializer here is a compile-time constant, so javac copies the value into every class that
 * uses it. A changed value therefore takes effect only in classes recompiled against the new Key.
 * Several groups repeat one string under different names, and a few reuse one name for different
 * strings, so a reference should name its enclosing interface.
 */
package com.ixtador.femsaci.keys;

/**
 * Member interfaces are implicitly public and static, so a group is reached as Key.Group.NAME. A
 * class that implements Key inherits both the top-level names and the member interface names, so
 * inside it Request.SECTION_LIST works without the Key prefix.
 */
public interface Key {
    String APP_PACKAGE = "com.ixtador.femsaci";
    String IS_BENEFIT_USER = "UserIsBenefit";
    String IS_CONFIRM = "isConfirm";

    /**
     * No value in this group contains a slash. Some names match a Service constant but hold a
     * different string: CLIENT_LOGIN_USER, CLIENT_RECOVER_PASSWORD, GET_VERSION_CONTROL and
     * GET_ALL_SECTION all differ from their Service twins, so Request.X and Service.X can't be
     * swapped. SECTION_LIST, by contrast, equals Sections.SECTION_LIST and Service.SECTION_LIST,
     * and GET_QUIZ equals Service.GET_QUIZ, so equals() can't tell those pairs apart.
     */
    interface Request {
        String SECTION_LIST = "SectionList";
        String SECTION_SINTESIS = "SectionSintesis";
        String CLIENT_LOGIN_USER ="Login" ;
        String CLIENT_RECOVER_PASSWORD ="recover_pass";
        String CLIENT_SIGNUP_USER = "signup_user";
        String LOGIN_GOOGLE = "login_user_google";
        String ABOUT_CLICK = "about_click";
        String DYNAMICS_CLICK = "dynamics_click";
        String NEWS_CLICK = "click_on_news";
        String PHOTO_CLICK = "click_on_photo";
        String RECOMENDATION_CLICK = "click_on_recomendation";
        String DIALOG_PHOTO = "DIALOG_PHOTO_CHOOSER";
        String DIALOG_LOGOUT = "dialog_logout";
        String DIALOG_MANDATORY = "DIALOG_MANDATORY";
        String DIALOG_RECOMMENDED = "DIALOG_RECOMMENDED";
        String ACTIVITY_INTERIOR = "activity_interior";
        String ACTIVITY_LOGIN = "activity_login";
        /**
         * GET_MAP is the only int in Request. Code that matches these keys as strings can't reach
         * it; it serves only where an int is expected.
         */
        int GET_MAP = 406;
        String GET_GEOCODE = "GetGeocode";
        String STOCK_EXCHANGE = "StockExchange";
        String QUIZ_COMPLETED = "QuizCompleted";
        String GET_QUIZ = "getQuiz";
        String QUIZ = "Quiz";
        String GET_ALL_SECTION = "all_section";
        String GET_VERSION_CONTROL = "version_control";
        String MENU_CLICKS = "MENU_CLICKS";
    }
    /**
     * TYPE holds the same string as Key.TYPE and JSONKey.type, so all three name one key. MODEL is
     * capitalised while ARTICLE, PDF and MULTIMEDIA are lowercase, and string matching is
     * case-sensitive. PDF here equals Attachment.PDF but not PDF.PDF, which starts with a capital
     * letter.
     */
    interface SuperHightLight{
        String SUPER_HIGHLIGHT = "SuperHighlight";
        String TYPE = "type";
        String CAMPAIGN = "campaign";
        String MODEL = "Model";
        String ARTICLE = "article";
        String PDF = "pdf";
        String MULTIMEDIA = "multimedia";
        String RECOMENDATION = "recommendation";
    }
    interface AddressService {
        /**
         * SUCCESS_RESULT and FAILURE_RESULT are two distinct ints, and the outcome is known only
         * by comparing against these same constants. Because both are inlined, a changed value
         * needs both sender and receiver recompiled together, or they stop agreeing.
         */
        int SUCCESS_RESULT = 200;
        int FAILURE_RESULT = 500;
        String PACKAGE_NAME = "com.ixtador.FEMSA_CI";
        /**
         * Built on PACKAGE_NAME, which differs from APP_PACKAGE in case and spelling. RECEIVER is
         * "com.ixtador.FEMSA_CI.RECEIVER". Concatenating two constants still gives a compile-time
         * constant, so it is inlined like the rest. Sender and reader must both take the key from
         * here.
         */
        String RECEIVER = PACKAGE_NAME + ".RECEIVER";
        /**
         * Folds at compile time to PACKAGE_NAME followed by .RESULT_DATA_KEY, using the same
         * prefix scheme as RECEIVER.
         */
        String RESULT_DATA_KEY = PACKAGE_NAME +
                ".RESULT_DATA_KEY";
        /**
         * The third key built on PACKAGE_NAME. If PACKAGE_NAME changes, RECEIVER, RESULT_DATA_KEY
         * and LOCATION_DATA_EXTRA all change with it, while the bare keys from SELECTED_LOCATION
         * down stay as they are.
         */
        String LOCATION_DATA_EXTRA = PACKAGE_NAME +
                ".LOCATION_DATA_EXTRA";
        String SELECTED_LOCATION = "SelectedLocation";
        String SET_OPTIONS = "SetOptions";
        String SERVICE_ADDRESSES = "ServicesAddresses";
        String ADDRESS = "Address";
        String ADDRESS_NAME = "AddressName";
        String ADDRESS_EXT_NUMBER = "AddressExtNumber";
        String ADDRESS_INT_NUMBER = "AddressIntNumber";
        String ADDRESS_STREET = "AddressStreet";
        String ADDRESS_CITY = "AddressCity";
        String ADDRESS_LOCALITY = "AddressLocality";
        String ADDRESS_MUNICIPALITY = "AddressMunicipality";
        String ADDRESS_STATE = "AddressState";
        String ADDRESS_COUNTRY = "AddressCountry";
        String ADDRESS_ZIP_CODE = "AddressZipCode";
        String ADDRESS_LATITUDE ="AddressLatitude";
        String ADDRESS_LONGITUDE ="AddressLongitude";
    }

    /**
     * The field Source has the same simple name as its interface, so from outside it is written
     * Key.Source.Source. JSONKey.Source holds the same value.
     */
    interface Source {
        String Source = "Source";
        String SourceAppVersion = "SourceAppVersion";
        String SourceDevice = "SourceDevice";
        String SourceOS = "SourceOS";
        String SourceAppId = "SourceAppId";
        String SourcePlatform = "SourcePlatform";
    }
    /**
     * These patterns use the usual Java date-pattern letters, in which text inside single quotes
     * is literal.
     */
    interface DateFormat {
        /**
         * The quoted T and Z are fixed letters, so the pattern neither reads nor writes a zone
         * offset. Formatting prints the fields in whatever zone the formatter has and appends Z
         * regardless. Parsing requires a literal Z at the end.
         */
        String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
        /**
         * Here Z is unquoted, so the offset is a real zone field: the text carries the zone
         * instead of a fixed letter, and parsing takes the offset from the input.
         */
        String DATE_FORMAT2 = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
        /**
         * SIMPLE_DATE_FORMAT and SIMPLE_DATE_FORMAT2 hold the same fields in opposite order, year
         * first versus day first, and both produce ten characters. Text written with one can't be
         * assumed to parse correctly with the other.
         */
        String SIMPLE_DATE_FORMAT = "yyyy-MM-dd";
        String SIMPLE_DATE_FORMAT2 = "dd-MM-yyyy";
        /**
         * Month comes before day here, with slashes rather than dashes, unlike both simple formats
         * above.
         */
        String DATE_FORMAT_QUIZ = "MM/dd/yyyy HH:mm:ss a";
    }
    /**
     * The lowercase type values AUDIO, IMAGE, LINK, PDF and VIDEO sit beside capitalised field
     * keys. PDF and VIDEO equal SuperHightLight.PDF and Multimedia.TYPE_VIDEO, whereas
     * Multimedia.AUDIO and PDF.PDF hold different strings.
     */
    interface Attachment {
        String AUDIO = "audio";
        String ATTACHMENT_DESCRIPTION = "AttachmentDescription";
        String ATTACHMENT_FILE_URL = "AttachmentFileUrl";
        String ATTACHMENT_ID = "AttachmentId";
        String ATTACHMENT_IS_BIG = "AttachmentIsBig";
        String ATTACHMENT_LANGUAGE_ID = "AttachmentLanguageId";
        String ATTACHMENT_NAME = "AttachmentName";
        String ATTACHMENT_THUMBNAIL = "AttachmentThumbnail";
        String ATTACHMENT_TYPE_ID = "AttachmentTypeId";
        String ATTACHMENT_TYPE_NAME = "AttachmentTypeName";
        String IMAGE = "image";
        String LINK = "link";
        String PDF = "pdf";
        String VIDEO = "video";

    }

    /**
     * The first nine values all start with type and are distinct from one another.
     * SECTION_TYPE_CARRUSEL and SECTION_TYPE_GENERAL form a separate pair without that prefix, and
     * the rest are field keys.
     */
    interface Sections {

        String MI_CUENTA = "typeAccount";
        String SETTINGS = "typeSettings";
        String ACERCA_DE = "typeAbout";
        String NOTICIAS = "typeNews";
        String DYNAMIC_CULTURE = "typeCultureDynamics";
        String HOME = "typeHome";
        String FORMS = "typeForms";
        String CALENDAR = "typeCalendar";
        /**
         * The capital F in the value is part of the key, so a string spelled with a lowercase f
         * would not match.
         */
        String BENEFIT = "typeBeneFit";
        String SECTION_INDEX = "SectionIndex";
        String SECTION_ID = "SectionId";
        /**
         * Differs from Key.SECTION only in the case of the first letter, so the two are distinct
         * keys.
         */
        String SECTION = "Section";
        String SECTION_LIST = "SectionList";
        String SECTION_IMG_URL = "SectionImgUrl";
        String SECTION_IMG_URL_INACTIVE = "SectionInactiveImgUrl";
        String SECTION_BACKGROUND_IMG_URL = "SectionBackgroundImgUrl";
        String SECTION_COLOR = "SectionColor";
        String SECTION_HEADER = "SectionHeader";
        String SECTION_NAME_EN = "SectionNameEn";
        String SECTION_NAME_PT = "SectionNamePt";
        String SECTION_NAME_SP = "SectionNameSp";
        String SECTION_TYPE_CARRUSEL = "Carrusel";
        String SECTION_TYPE_GENERAL = "General";

    }

    /**
     * The CREDENTIAL_* values here equal those in Credential. For DATA, LOGIN, PLATFORM and PWD
     * they also equal those in Base, so any of the three groups yields the same key string.
     */
    interface User {
        String USER_ID = "UserId";
        String USER = "User";
        String USER_FIRST_NAME = "UserFirstName";
        String USER_LAST_NAME = "UserLastName";
        String CLIENT_IMG_BYTES = "ClientImgBytes";
        String CREDENTIAL = "Credential";
        String CREDENTIAL_DATA = "CredentialData";
        String CREDENTIAL_LOGIN = "CredentialLogin";
        String CREDENTIAL_MAIL = "CredentialMail";
        String CREDENTIAL_PLATFORM = "CredentialPlatform";
        String CREDENTIAL_PWD = "CredentialPwd";
        String CREDENTIAL_LIST = "CredentialList";
    }

    interface Provider {
        String PROVIDER = "Provider";
        String PROVIDER_CREATE_DATE = "ProviderCreateDate";
        String PROVIDER_IMG_BYTES = "ProviderImgBytes";
        String PROVIDER_IMG_URL = "ProviderImgUrl";
        String PROVIDER_PHONE = "ProviderPhone";
        String PROVIDER_RATING = "ProviderRating";
        String PROVIDER_STATUS = "ProviderStatus";
        String PROVIDER_STATUS_ID = "ProviderStatusId";
        String PROVIDER_STATUS_MESSAGE = "ProviderStatusMessage";
        String PROVIDER_STATUS_NAME = "ProviderStatusName";
        String PROVIDER_UPDATE_DATE = "ProviderUpdateDate";
    }

    /**
     * Repeats the credential keys of User under the same names and values and adds one
     * binding-data key.
     */
    interface Credential {
        String CREDENTIAL = "Credential";
        String CREDENTIAL_MAIL = "CredentialMail";
        String CREDENTIAL_LOGIN = "CredentialLogin";
        String CREDENTIAL_PWD = "CredentialPwd";
        String CREDENTIAL_DATA = "CredentialData";
        String CREDENTIAL_PLATFORM = "CredentialPlatform";
        /**
         * Unlike its neighbours, this value starts with Client rather than Credential, so it can't
         * be derived from the constant's name; copy the value from here.
         */
        String CREDENTIAL_PLATFORM_BINDING_DATA = "ClientPlatformBindingData";
        String CREDENTIAL_LIST = "CredentialList";
    }

    /**
     * FACEBOOK, GOOGLE, MAIL and PLATFORM are four distinct lowercase strings. Platform.PLATFORM
     * is unrelated to Key.AND_PLATFORM despite the similar names.
     */
    interface Platform {
        String FACEBOOK = "facebook";
        String GOOGLE = "google";
        String MAIL = "mail";
        String PLATFORM = "android";
    }

    /**
     * The seven keys from RESPONSE through SIGNATURE have the same values as their JSONKey twins.
     * POSITION equals Key.POSITION, and TITLE equals Key.TITLE.
     */
    interface Base {
        String POSITION = "position";
        String RESPONSE = "Response";
        String DATA = "Data";
        String AUTH = "Auth";
        String TIMESTAMP = "Timestamp";
        String RETURN_CODE = "ReturnCode";
        String RETURN_MESSAGE = "ReturnMessage";
        String SIGNATURE = "Signature";
        String CREDENTIAL_DATA = "CredentialData";
        String CREDENTIAL_LOGIN = "CredentialLogin";
        String CREDENTIAL_PLATFORM = "CredentialPlatform";
        String CREDENTIAL_PWD = "CredentialPwd";
        String VERSION_DATA = "versionData";
        String URL = "url";
        String TITLE = "title";
        String HINT = "hint";
        String NAME_FRAGMENT = "name_fragment";
        String INFO = "info";
        String DIALOG_ID = "dialogId";
        String TITLE_EN = "titleEn";
        String TITLE_PT = "titlePt";
        String LAYOUT = "layout_resource";
        String TEXT = "text";
        String REQUEST_CODE = "RequestCode";

    }

    /**
     * Values here come in two shapes. Most are single names, while CLIENT_RECOVER_PASSWORD,
     * CLIENT_LOGIN_USER, UPDATEFORPROVIDER, USER_ACCOUNT_UpdateForProviderImg, MEDIAWS_TAG_GET,
     * MEDIAWS_ATTACHMENT_GET and SOCIALMEDIAWS contain slashes. Nothing that consumes them can
     * assume a value is free of slashes.
     */
    interface Service {

        String GET_HOME = "GetHome";
        String GET_SECTION_CONTENT = "GetSectionContent";
        String GET_PATIENT_SUMMARY = "GetPatientSummary";
        /**
         * Same value as Request.GET_QUIZ, so the two are interchangeable wherever only the string
         * matters.
         */
        String GET_QUIZ = "getQuiz";
        String GET_LAPSES = "getLapses";
        String GET_HISTORICAl_INDICATOR = "getHistoricIndicator";
        String SET_ANSWERS = "SetAnswers";
        String GET_CULTURE_DYNAMICS_SECTION = "GetCultureDynamicsSection";
        String GET_NOTIFICATION_ITEM = "getNotificationItem";
        String GET_DYNAMIC_CULTURE = "GetDynamicCulture";
        String GET_FORM = "GetForm";
        String GET_FORMS = "GetForms";
        String GET_PATIENT_PDF = "getPatientPDF";
        String FLIP_BOOK_LIST = "FlipBookList";
        String HOLIDAY_LIST = "HolidayList";
        String COUNTRY_LIST = "CountryList";
        String CLIENT_RECOVER_PASSWORD ="User/ForgotPassword";
        String CLIENT_LOGIN_USER ="User/Login/Provider";
        String UPDATEFORPROVIDER = "User/Account/UpdateForProvider";
        String USER_ACCOUNT_UpdateForProviderImg = "User/Account/UpdateForProviderImg";
        String GET_AREA_LIST = "getUpdateForProviderImg_area_list";
        String GET_BUSINESS_UNIT_LIST = "get_business_unit_list";
        String GET_COMPANY_LIST = "get_company_list";
        /**
         * Holds the same string as AppData.APPUPDATEURL, not the value of
         * Request.GET_VERSION_CONTROL, although the name matches the Request one.
         */
        String GET_VERSION_CONTROL = "appUpdateUrl";
        String GET_ALL_SECTION = "get_all_section";
        String GET_COMMENTS = "GetComments";
        String INSERT_COMMENT = "InsertComment";
        String SHAREARTICLE = "ShareArticle";
        String SUBSCRIBE = "Subscribe";
        String UNSUSCRIBE = "Unsuscribe";
        String MULTIMEDIA_PLAY = "MultimediaPlay";
        String NOTIFICATION_HIT = "NotificationHit";
        String MEDIAWS_ARTICLE_LIST = "MediaWS_Article_List";
        String MEDIAWS_ARTICLE_GET = "MediaWS_Article_Get";
        String MEDIAWS_TAG_GET = "MediaWS/Tag/Get";
        String MEDIAWS_ATTACHMENT_GET = "MediaWS/Attachment/Get";
        String MEDIA_ADAPTER = "Media_adapter";
        String GET_LIVE_EVENT = "GetLiveEvent";
        String SOCIALMEDIAWS = "SocialMedia/SocialMediaWS/List";
        /**
         * Equal to Request.SECTION_LIST and Sections.SECTION_LIST.
         */
        String SECTION_LIST = "SectionList";
        String GET_BENEFIT = "getBenefit";
    }
    /**
     * EVENT and EVENT_ID differ only by the Id suffix, and all four keys begin with Event.
     */
    interface Event {
        String EVENT_ID = "EventId";
        String EVENT = "Event";
        String EVENT_URL = "EventUrl";
        String EVENT_NAME = "EventName";
    }

    /**
     * The action type, action URL and title keys each come in En, Pt and Sp forms, three apiece.
     * Adding a language therefore means one more key in each of those sets.
     */
    interface Campaign {
        String CAMPAIGN = "Campaign";
        String CAMPAIGN_ACTION_TYPE_EN = "CampaignActionTypeEn";
        String CAMPAIGN_ACTION_TYPE_PT = "CampaignActionTypePt";
        String CAMPAIGN_ACTION_TYPE_SP = "CampaignActionTypeSp";
        String CAMPAIGN_ACTION_URL_EN = "CampaignActionUrlEn";
        String CAMPAIGN_ACTION_URL_PT = "CampaignActionUrlPt";
        String CAMPAIGN_ACTION_URL_SP = "CampaignActionUrlSp";
        String CAMPAIGN_DATE = "CampaignDate";
        String CAMPAIGN_ID = "CampaignId";
        String CAMPAIGN_IMG_URL = "CampaignImgUrl";
        String CAMPAIGN_TITLE_EN = "CampaignTitleEn";
        String CAMPAIGN_TITLE_PT = "CampaignTitlePt";
        String CAMPAIGN_TITLE_SP = "CampaignTitleSp";
        String CAMPAIGN_IMG_URL_EN = "CampaignImgUrlEn";
        String CAMPAIGN_IMG_URL_PT = "CampaignImgUrlPt";
        String CAMPAIGN_LIST = "CampaignList";
    }

    /**
     * HOLIDAY_LIST holds the same string as Service.HOLIDAY_LIST.
     */
    interface Holiday {
        String HOLIDAY_DATE = "HolidayDate";
        String HOLIDAY_DATE_SELECTED_YEAR = "HolidayDateSelectedYear";
        String HOLIDAY_IMG_URL = "HolidayImgUrl";
        String HOLIDAY_LIST = "HolidayList";
        String HOLIDAY_NAME_EN = "HolidayNameEn";
        String HOLIDAY_NAME_PT = "HolidayNamePt";
        String HOLIDAY_NAME_SP = "HolidayNameSp";

    }

    /**
     * COUNTRY_LIST holds the same string as Service.COUNTRY_LIST.
     */
    interface Country {
        String COUNTRY = "Country";
        String COUNTRY_ID = "CountryId";
        String COUNTRY_IMAGE_URL = "CountryImageUrl";
        String COUNTRY_ISO = "CountryIso";
        String COUNTRY_LIST = "CountryList";
        String COUNTRY_NAME = "CountryName";
    }

    /**
     * Several names here run words together without underscores, but the values keep camel case.
     * For example, RECOMMENDATIONIMGURL holds RecommendationImgUrl, so go by the value and not the
     * name.
     */
    interface Recomemndation {
        String RECOMEMNDATION = "Recommendation";
        String RECOMMENDATIONID = "RecommendationId";
        String RECOMMENDATIONIMGURL = "RecommendationImgUrl";
        String RECOMMENDATIONTITLEEN = "RecommendationTitleEn";
        String RECOMMENDATIONTITLEPT = "RecommendationTitlePt";
        String RECOMMENDATIONTITLESP = "RecommendationTitleSp";
        String RECOMMENDATIONURL = "RecommendationUrl";
        String RECOMMENDATION_DATE = "RecommendationDate";
        String RECOMMENDATION_IS_IN_HIGHLIGHT_PERIOD = "RecommendationIsInHighlightPeriod";
        String RECOMMENDATIONLIST = "RecommendationList";

    }
    /**
     * PDF holds a capitalised value, distinct from the lowercase one in Attachment.PDF and
     * SuperHightLight.PDF.
     */
    interface PDF {

        String PDF = "Pdf";
        String PDF_DATE = "PdfDate";
        String PDF_DESCRIPTION_EN = "PdfDescriptionEn";
        String PDF_DESCRIPTION_PT = "PdfDescriptionPt";
        String PDF_DESCRIPTION_SP = "PdfDescriptionSp";
        String PDF_ID = "PdfId";
        String PDF_IMG_URL = "PdfImgUrl";
        String PDF_IS_FLIP_BOOK = "PdfIsFlipBook";
        String PDF_IS_HIGHLIGHT = "PdfIsHighlight";
        String PDF_IS_IN_HIGHLIGHT_PERIOD = "PdfIsInHighlightPeriod";
        String PDF_TITLE_EN = "PdfTitleEn";
        /**
         * The value ends in PT with a capital T, unlike the Pt suffix on PdfDescriptionPt, so the
         * suffix can't be assumed from the neighbouring keys.
         */
        String PDF_TITLE_PT = "PdfTitlePT";
        String PDF_TITLE_SP = "PdfTitleSp";
        String PDF_URL = "PdfUrl";
        String PDF_LIST = "PdfList";
        String BOLETIN = "Bolet\u00edn";
    }

    /**
     * Video and TYPE_VIDEO differ only in the case of the first letter, and PLAYING is a state key
     * rather than a content field.
     */
    interface Multimedia {
        String Video = "Video";
        String AUDIO = "Audio FEMSA";
        String MULTIMEDIA = "Multimedia";
        String MULTIMEDIA_DATE = "MultimediaDate";
        String MULTIMEDIA_DESCRIPTIONSP = "MultimediaDescriptionSp";
        String MULTIMEDIA_DESCRIPTION_EN = "MultimediaDescriptionEn";
        String MULTIMEDIA_DESCRIPTION_PT = "MultimediaDescriptionPt";
        String MULTIMEDIA_ID = "MultimediaId";
        String MULTIMEDIA_IMGURL = "MultimediaImgUrl";
        String MULTIMEDIA_IS_IN_HIGHLIGHT_PERIOD = "MultimediaIsInHighlightPeriod";
        String MULTIMEDIA_TITLESP = "MultimediaTitleSp";
        String MULTIMEDIA_TITLE_EN = "MultimediaTitleEn";
        String MULTIMEDIA_TITLE_PT = "MultimediaTitlePt";
        /**
         * The value has a lowercase t, unlike the camel-case MultimediaDate and the other keys in
         * this group.
         */
        String MULTIMEDIA_TYPE = "Multimediatype";
        String MULTIMEDIA_URL = "MultimediaUrl";
        String MULTIMEDIA_URL_EN = "MultimediaUrlEn";
        String MULTIMEDIA_URL_PT = "MultimediaUrlPt";
        String MULTIMEDIA_URL_SP = "MultimediaUrlSp";
        String MULTIMEDIA_LIST = "MultimediaList";
        String TYPE_PODCAST = "podcast";
        String TYPE_VIDEO = "video";
        String PLAYING = "Playing";
    }

    /**
     * Mixes three sorts of strings: per-language field keys with En, Pt and Sp suffixes, list and
     * container keys, and a few keys whose value doesn't follow the constant's name.
     */
    interface DynamicCulture {
        String DYNAMIC_CULTURE = "DynamicCulture";
        String DYNAMIC_CULTURE_ID = "DynamicCultureId";
        String DYNAMIC_CULTURE_AUTHOR = "DynamicCultureAuthor";
        String DYNAMIC_CULTURE_BODY_EN = "DynamicCultureBodyEn";
        String DYNAMIC_CULTURE_BODY_PT = "DynamicCultureBodyPt";
        String DYNAMIC_CULTURE_BODY_SP = "DynamicCultureBodySp";
        String DYNAMIC_CULTURE_COMMENT_TEXT = "DynamicCultureCommentText";
        String DYNAMIC_CULTURE_CONTENT_TYPE_EN = "DynamicCultureContentTypeEn";
        String DYNAMIC_CULTURE_CONTENT_TYPE_PT = "DynamicCultureContentTypePt";
        String DYNAMIC_CULTURE_CONTENT_TYPE_SP = "DynamicCultureContentTypeSp";
        String DYNAMIC_CULTURE_DESCRIPTION_EN = "DynamicCultureDescriptionEn";
        String DYNAMIC_CULTURE_DESCRIPTION_PT = "DynamicCultureDescriptionPt";
        String DYNAMIC_CULTURE_DESCRIPTION_SP = "DynamicCultureDescriptionSp";
        String DYNAMIC_CULTURE_IMG_URL = "DynamicCultureImgUrl";
        String DYNAMIC_CULTURE_PDF_EN = "DynamicCulturePdfEn";
        String DYNAMIC_CULTURE_PDF_PT = "DynamicCulturePdfPt";
        String DYNAMIC_CULTURE_PDF_SP = "DynamicCulturePdfSp";
        String DYNAMIC_CULTURE_PUBLISHED_TIME = "DynamicCulturePublishedTime";
        String DYNAMIC_CULTURE_SUB_TITLE_EN = "DynamicCultureSubTitleEn";
        String DYNAMIC_CULTURE_SUB_TITLE_PT = "DynamicCultureSubTitlePt";
        String DYNAMIC_CULTURE_SUB_TITLE_SP = "DynamicCultureSubTitleSp";
        String DYNAMIC_CULTURE_TITLE_EN = "DynamicCultureTitleEn";
        String DYNAMIC_CULTURE_TITLE_PT = "DynamicCultureTitlePt";
        String DYNAMIC_CULTURE_TITLE_SP = "DynamicCultureTitleSp";
        String COMMENTS = "Comments";
        String COMMENT = "Comment";
        /**
         * All capitals with underscores, so this is a different key from
         * Attachment.ATTACHMENT_THUMBNAIL.
         */
        String ATTACHMENT_THUMBNAIL = "ATTACHMENT_THUMBNAIL";
        String DYNAMIC_CULTURES = "DynamicCultures";
        /**
         * Differs from DYNAMIC_CULTURE only in the case of the first letter.
         */
        String DYNAMIC_CULTURE_NOTIFICATION = "dynamicCulture";
        String DYNAMIC_INFO = "DynamicInfo";
        String BIBLIOGRAPHY = "Bibliography";
        String DYNAMIC_CULTURE_LIST = "DynamicCultureList";
        String READING = "Reading";
        String GENERAL_PT = "GeneralPt";
        String GENERAL_EN = "GeneralEn";
        String GENERAL_SP = "GeneralSp";
        String INFOGRAPHIC_PT = "InfographicPt";
        String INFOGRAPHIC_EN = "InfographicEn";
        String INFOGRAPHIC_SP = "InfographicSp";
        String PRACTICE = "Practice";
        /**
         * The name and the value differ: the string used is IsCurrentDynamicCulture.
         */
        String IS_ACTIVE = "IsCurrentDynamicCulture";
        String USER_IMG_URL = "UserImgUrl";
        String USER_NAME = "UserName";
        String LEADER = "Leader";
        String SUPPORT_MATERIAL = "SupportMaterial";
        String ITEM_ID = "ItemId";
        String ITEM_TYPE = "ItemType";
        String PERIOD = "Period";
        String PERIOD_NAME_PT = "PeriodNamePt";
        String PERIOD_NAME = "PeriodName";
        String PERIOD_NAME_EN = "PeriodNameEn";
    }

    /**
     * FORM_DESCRIPTION, FORM_IMAGE_URL and FORM_NAME each come unsuffixed and in En, Pt and Sp
     * forms.
     */
    interface Form {
        String FORM = "Form";
        String FORM_ID = "FormId";
        String FORM_DESCRIPTION = "FormDescription";
        String FORM_DESCRIPTION_EN = "FormDescriptionEn";
        String FORM_DESCRIPTION_PT = "FormDescriptionPt";
        String FORM_DESCRIPTION_SP = "FormDescriptionSp";
        String FORM_EXPIRATION_DATE = "FormExpirationDate";
        String FORM_IMAGE_URL = "FormImageUrl";
        String FORM_IMAGE_URL_EN = "FormImageUrlEn";
        String FORM_IMAGE_URL_PT = "FormImageUrlPt";
        String FORM_IMAGE_URL_SP = "FormImageUrlSp";
        String FORM_IS_REQUIRED = "FormIsRequired";
        String FORM_LIST = "FormList";
        String FORM_NAME = "FormName";
        String FORM_NAME_EN = "FormNameEn";
        /**
         * Ends in PT with a capital T, unlike FormNameEn and FormNameSp.
         */
        String FORM_NAME_PT = "FormNamePT";
        String FORM_NAME_SP = "FormNameSp";
        /**
         * The constant is ANSWER_LIST, but the string used is AnswerDataList.
         */
        String ANSWER_LIST = "AnswerDataList";
    }

    /**
     * Most values begin with Question, but the type values from QUESTION_TYPE_BOOLEAN to
     * QUESTION_TYPE_LIKERT and the two image types are bare words.
     */
    interface Question {
        String QUESTIONS_LIST = "QuestionList";
        String QUESTION_COMMENTS = "QuestionComments";
        String QUESTION_DESCRIPTION = "QuestionDescription";
        String QUESTION_DESCRIPTION_EN = "QuestionDescriptionEn";
        String QUESTION_DESCRIPTION_PT = "QuestionDescriptionPt";
        String QUESTION_DESCRIPTION_SP = "QuestionDescriptionSp";
        String QUESTION_EVIDENCE_ID = "QuestionEvidenceId";
        String QUESTION_EVIDENCE_LIST = "QuestionEvidenceList";
        String QUESTION_EVIDENCE_URL = "QuestionEvidenceUrl";
        String QUESTION_GROUP_INDEX = "QuestionGroupIndex";
        String QUESTION_GROUP_LIST = "QuestionGroupList";
        String QUESTION_GROUP_NAME = "QuestionGroupName";
        String QUESTION_ID = "QuestionId";
        String QUESTION_IMAGE_ID = "QuestionImageId";
        String QUESTION_IMAGE_LIST = "QuestionImageList";
        String QUESTION_IMAGE_PATH = "QuestionImagePath";
        String QUESTION_IMAGE_TYPE = "QuestionImageType";
        String QUESTION_IMAGE_URL = "QuestionImageUrl";
        String QUESTION_IS_REQUIRED = "QuestionIsRequired";
        String QUESTION_OPTIONS_LIST = "QuestionOptionList";
        String QUESTION_OPTION_ID = "QuestionOptionId";
        String QUESTION_OPTION_IMAGE_URL = "QuestionOptionImageUrl";
        String QUESTION_OPTION_IS_CORRECT = "QuestionOptionIsCorrect";
        String QUESTION_OPTION_SELECTED = "QuestionOptionSelected";
        String QUESTION_OPTION_TEXT = "QuestionOptionText";
        String QUESTION_OPTION_TEXT_EN = "QuestionOptionTextEn";
        String QUESTION_OPTION_TEXT_PT = "QuestionOptionTextPt";
        String QUESTION_OPTION_TEXT_SP = "QuestionOptionTextSp";
        String QUESTION_RESPONSE_DATE = "QuestionResponseDate";
        String QUESTION_RESPONSE_DAY = "QuestionResponseDay";
        String QUESTION_RESPONSE_HOUR = "QuestionResponseHour";
        String QUESTION_RESPONSE_MINUTE = "QuestionResponseMinute";
        String QUESTION_RESPONSE_MONTH = "QuestionResponseMonth";
        String QUESTION_RESPONSE_TEXT = "QuestionResponseText";
        String QUESTION_RESPONSE_TIME = "QuestionResponseTime";
        String QUESTION_RESPONSE_YEAR = "QuestionResponseYear";
        String QUESTION_SCORE = "QuestionScore";
        /**
         * The QUESTION_TITLE family maps to QuestionText strings, and the Pt variant ends in PT
         * with a capital T.
         */
        String QUESTION_TITLE = "QuestionText";
        String QUESTION_TITLE_EN = "QuestionTextEn";
        String QUESTION_TITLE_PT = "QuestionTextPT";
        String QUESTION_TITLE_SP = "QuestionTextSp";
        /**
         * The key is QuestionTypeId. The ten type values below are all distinct, and
         * QUESTION_TYPE_SCORE holds rate, so its name and value differ.
         */
        String QUESTION_TYPE = "QuestionTypeId";
        String QUESTION_TYPE_BOOLEAN = "boolean";
        String QUESTION_TYPE_DATE = "date";
        String QUESTION_TYPE_IMAGES = "images";
        String QUESTION_TYPE_LOCATION = "location";
        String QUESTION_TYPE_MULTIPLE = "multiple";
        String QUESTION_TYPE_OPEN_LONG = "textLargo";
        String QUESTION_TYPE_OPEN_SHORT = "textCorto";
        String QUESTION_TYPE_RADIO = "radio";
        String QUESTION_TYPE_SCORE = "rate";
        String QUESTION_VALUE_TEXT = "QuestionValueText";
        String QUESTION_TYPE_LIKERT = "likert";
        String QUESTION_IMAGE_TYPE_ADD = "AddImage";
        String QUESTION_IMAGE_TYPE_SEARCH = "SearchImage";
        /**
         * The value's spelling doesn't follow the constant's name, so take the string from here
         * rather than retyping it.
         */
        String QUESTIONS_RESPONSE_LIST = "QuestionRespnseList";
        String ANSWER_VALUE = "AnswerValue";



    }

    /**
     * GOALS_TABLES holds GoalTables. The indicator tracing value comes as three separate keys,
     * with suffixes none, 2 and 3.
     */
    interface Goals {
        String GOALS_TABLES = "GoalTables";
        String GOALS_LIST = "GoalsList";
        String GOAL_COLOR = "GoalColor";
        String GOAL_ID = "GoalId";
        String GOAL_NAME = "GoalName";
        String GOAL_NAME_EN = "GoalNameEn";
        String GOAL_NAME_PT = "GoalNamePt";
        String GOAL_NAME_SP = "GoalNameSp";
        String INDICATOR_DATA = "IndicatorData";
        String INDICATOR_FINAL_VALUE = "IndicatorFinalValue";
        String INDICATOR_ID = "IndicatorId";
        String INDICATOR_IDEAL_VALUE = "IndicatorIdealValue";
        String INDICATOR_INITIAL_VALUE = "IndicatorInitialValue";
        String INDICATOR_IS_SUCCESSFUL = "IndicatorIsSuccessful";
        String INDICATOR_NAME_EN = "IndicatorNameEn";
        String INDICATOR_NAME_PT = "IndicatorNamePt";
        String INDICATOR_NAME_SP = "IndicatorNameSp";
        String INDICATOR_OBJECTIVE = "IndicatorObjective";
        String INDICATOR_TRACING_VALUE = "IndicatorTracingValue";
        String INDICATOR_TRACING_VALUE2 = "IndicatorTracingValue2";
        String INDICATOR_TRACING_VALUE3 = "IndicatorTracingValue3";
        String INDICATOR_UNITS = "IndicatorUnits";
        String LAPSE = "Lapse";
        String LAPSE_FINAL_TIME = "LapseFinalTime";
        String LAPSE_FINAL_TIME_EN = "LapseFinalTimeEn";
        String LAPSE_FINAL_TIME_PT = "LapseFinalTimePt";
        String LAPSE_FINAL_TIME_SP = "LapseFinalTimeSp";
        String LAPSE_ID = "LapseId";
        String LAPSE_INDICATOR = "LapseIndicator";
        String LAPSE_INITIAL_TIME = "LapseInitialTime";
        String LAPSE_INITIAL_TIME_EN = "LapseInitialTimeEn";
        String LAPSE_INITIAL_TIME_PT = "LapseInitialTimePt";
        String LAPSE_INITIAL_TIME_SP = "LapseInitialTimeSp";
        String LAPSE_LIST = "LapseList";
        String LAPSE_MISSING_DAYS = "LapseMissingDays";
        String LAPSE_TRACING_TIME = "LapseTracingTime";
        String LAPSE_TRACING_TIME_EN = "LapseTracingTimeEn";
        String LAPSE_TRACING_TIME_PT = "LapseTracingTimePt";
        String LAPSE_TRACING_TIME_SP = "LapseTracingTimeSp";
        String PATIENT_SUMMARY = "PatientSummary";
        String GOAL_INDICATORS = "GoalIndicatorList";
        String INDICATOR_OBJECTIVE_VALUE = "IndicatorObjectiveValue";
        String INDICATOR_POINTERS = "IndicatorPointersValue";
        String INDICATOR_WEIGHING = "IndicatorWeighingValue";
        /**
         * The only value in this group that starts with a lowercase letter.
         */
        String INDICATOR_LIST = "indicatorList";


    }

    /**
     * These provider-token keys sit in Client, not in Provider.
     */
    interface Client {
        String PROVIDER_TOKEN = "ProviderToken";
        String PROVIDER_TOKEN_CODE = "ProviderTokenCode";
        String PROVIDER_TOKEN_PLATFORM = "ProviderTokenPlatform";
    }

    /**
     * Three distinct values that share the type prefix used in Sections, and none of them equals a
     * Sections value.
     */
    interface About {
        String TYPE_FEEDBACK = "typeFeedback";
        String TYPE_SHARE = "typeShare";
        String TYPE_URL = "typeUrl";
    }

    /**
     * A member of Key itself despite its position between the nested groups.
     */
    String SUBTYPE = "subtype";

    /**
     * The title, description, body and subtitle keys each come as En, Pt and Sp triples.
     * COMPANY_LIST and BUSINESS_UNIT_LIST live here too, not in Service.
     */
    interface Article {
        String ARTICLE_ID = "ArticleId";
        String ARTICLE = "Article";
        String ARTICLE_LIST = "ArticleList";
        String ARTICLE_TITLE_EN = "ArticleTitleEn";
        String ARTICLE_TITLE_PT = "ArticleTitlePt";
        String ARTICLE_TITLE_SP = "ArticleTitleSp";
        String ARTICLE_DESCRIPTION_EN = "ArticleDescriptionEn";
        String ARTICLE_DESCRIPTION_PT = "ArticleDescriptionPt";
        String ARTICLE_DESCRIPTION_SP = "ArticleDescriptionSp";
        String ARTICLE_BODY_EN = "ArticleBodyEn";
        String ARTICLE_BODY_PT = "ArticleBodyPt";
        String ARTICLE_BODY_SP = "ArticleBodySp";
        String ARTICLE_SUBTITLE_EN = "ArticleSubTitleEn";
        String ARTICLE_SUBTITLE_PT = "ArticleSubTitlePt";
        String ARTICLE_SUBTITLE_SP = "ArticleSubTitleSp";
        String ARTICLE_AUTHOR = "ArticleAuthor";
        String ARTICLE_IS_IN_HIGHLIGHT_PERIOD = "ArticleIsInHighlightPeriod";
        String ARTICLE_CREATE_DATE = "ArticleCreateDate";
        String ARTICLE_UPDATE_DATE = "ArticleUpdateDate";
        String ARTICLE_PUBLISHED_TIME = "ArticlePublishedTime";
        String ARTICLE_IMG_URL = "ArticleImgUrl";
        String ARTICLE_TAG_LIST = "ArticleTagList";
        String ARTICLE_ATTACHMENT_LIST = "ArticleAttachmentList";
        String ARTICLE_SOURCE = "ArticleSource";
        String ARTICLE_IS_CAROUSEL = "ArticleIsCarousel";
        String COMPANY_LIST = "CompanyList";
        String BUSINESS_UNIT_LIST = "BusinessUnitList";

    }


    interface AppData {
        String APPID = "appId";
        String APPCREDITS = "appCredits";
        String APPFEEDBACK = "appFeedback";
        String APPURL = "appUrl";
        /**
         * Equal to Service.GET_VERSION_CONTROL.
         */
        String APPUPDATEURL = "appUpdateUrl";
        String MAXORDENESDEPAGO = "maxOrdenesDePago";
        String PRIVACIDAD = "privacidad";
        String TERMINOS = "terminos";
        String APPABOUTTR3SCO = "appAboutTr3sco";
        /**
         * Equal to Key.AND_PLATFORM.
         */
        String ANDPLATFORM = "andPlatform";
        String SINTESIS_PDF_URL = "SintesisPdfUrl";
        String SECTION_SINTESIS_HOME = "SectionSintesisHome";
        /**
         * Equal to Request.SECTION_SINTESIS but not to Sintesis.SINTESIS, which is all capitals.
         */
        String SECTION_SINTESIS = "SectionSintesis";
        String CALL_CENTER = "call_center";
        String FINANCE_FEMSA_URL = "FinanceFemsaUrl";
        String FINANCE_URL = "FinanceUrl";
    }


    /**
     * The top-level keys start here. POSITION equals Base.POSITION, and TYPE equals
     * SuperHightLight.TYPE and JSONKey.type.
     */
    String NOTIFICATION = "Notification";
    String NOTIFICATION_ID = "NotificationId";
    String TYPE = "type";
    String POSITION = "position";
    String TITLE = "title";
    String HEADER = "hasHeader";
    String CONTENT = "content";
    String APP_DATA = "appData";
    String ABOUT = "about";
    String FILTER_POSITION = "FilterPosition";
    /**
     * CHANNEL_DESCRIPTION, APP_NAME and CHANNE_ID hold one identical string, so code can't tell
     * them apart by value.
     */
    String CHANNEL_DESCRIPTION = "+Femsa";
    String APP_NAME = "+Femsa";
    String CHANNE_ID = "+Femsa";
    String FIRST_FLIPBOOK = "FirstFlipbook";
    String SECOND = "second";
    String IS_SELECTED = "IsSelected";
    String SECTION_FILTER_LIST = "SectionFilterList";
    /**
     * Lowercase, and so distinct from Sections.SECTION.
     */
    String SECTION = "section";
    String RECEIVER_NOTIFICATION = "receiverNotification";
    String ORDER_ID = "OrderId";

    /**
     * The values are whole words, not short codes, so anything compared against them must use
     * these exact strings.
     */
    interface Language {
        String LANGUAGE = "language";
        String ENG = "english";
        String POR = "portuguez";
        String SPA = "spanish";
    }

    String CONFIG = "config";
    String METRICS = "metrics";
    String CLIENT = "client";
    String MENU = "menu";
    String SERVICES = "services";
    String AND_PLATFORM = "andPlatform";
    String CONTACT_EMAIL = "contactEmail";
    String ADAPTER_RESPONSE = "AdapterResponse";
    String PDF_URL = "pdfDownloadUrl";

    /**
     * These values contain spaces, unlike the other keys here.
     */
    interface Analytics {
        String PLAY_SOUND = "Play sound";
        String RECOMENDATION_OPENED = "Recomendation opened";
    }

    String FLIPBOOK_COUNTER = "FlipbookCounter";

    /**
     * The keys here are lowercase with underscores, except SINTESIS, which is all capitals, and
     * NEWS_BUNDLE, which is camel case.
     */
    interface Sintesis {
        String SINTESIS = "SINTESIS";
        String ITEM = "item";
        String TITULO = "titulo";
        String FECHA = "fecha";
        String NOMBRE_AUTOR = "nombre_autor";
        String NOMBRE_MEDIO = "nombre_medio";
        String PAIS = "pais";
        String ARCHIVO_SYS_1 = "archivo_sys1";
        String ID = "id";
        String NEWS_BUNDLE = "newsBundle";
    }

    /**
     * TYPE_FILTER and the three per-language name keys with Pt, En and Sp suffixes.
     */
    interface TypeFilter{
        String TYPE_FILTER = "TypeFilter";
        String TYPE_NAME_PT = "TypeNamePt";
        String TYPE_NAME_EN = "TypeNameEn";
        String TYPE_NAME_SP = "TypeNameSp";
    }

    /**
     * Seven distinct values, each starting with actionType. VIDEO, VIDEO_LOCAL and VIDEO_REMOTE
     * are three separate strings, so a match on one doesn't cover the others.
     */
    interface ActionType {
        String ACTION_TYPE_WEB = "actionTypeWeb";
        String ACTION_TYPE_IMAGE = "actionTypeImage";
        String ACTION_TYPE_VIDEO = "actionTypeVideo";
        String ACTION_TYPE_VIDEO_LOCAL = "actionTypeVideoLocal";
        String ACTION_TYPE_VIDEO_REMOTE = "actionTypeVideoRemote";
        String ACTION_TYPE_YOUTUBE = "actionTypeYoutube";
        String ACTION_TYPE_PDF = "actionTypePdf";
    }

    /**
     * RESPONSE through SIGNATURE repeat Base's values. The lowercase-named constants from
     * expiresIn onward are named exactly after their values.
     */
    interface JSONKey {
        String AREA_LIST = "AreaList";
        String CARD_LIST = "CardList";
        String ORDER_LIST = "OrderList";
        String ORDER_TYPE_LIST = "OrderTypeList";
        String RANGE = "Range";
        String ROLE_ID = "RoleId";
        String ROLE_LIST = "RoleList";
        String ROLE_NAME = "RoleName";
        String USER_TAX_INFO = "UserTaxInfo";
        String USER_TAX_INFO_LIST = "userTaxInfoList";
        String RESPONSE = "Response";
        String DATA = "Data";
        String AUTH = "Auth";
        String TIMESTAMP = "Timestamp";
        String RETURN_CODE = "ReturnCode";
        String RETURN_MESSAGE = "ReturnMessage";
        String SIGNATURE = "Signature";
        String expiresIn = "expiresIn";
        String type = "type";
        String grantType = "grantType";
        String username = "username";
        String password = "password";
        String token = "token";
        /**
         * Same value as Source.Source.
         */
        String Source = "Source";
        String user = "user";
        String nonce = "nonce";
        String statusCode = "statusCode";
        String imageActive = "imageActive";
    }

}
